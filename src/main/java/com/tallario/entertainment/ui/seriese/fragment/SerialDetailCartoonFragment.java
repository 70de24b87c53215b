package com.tallario.entertainment.ui.seriese.fragment;

// Page of SerialDetailActivity for the comic (VideoType 5) part of a series: the series detail screen
// SerialDetailVideoFragment under the name SerialDetailActivity uses.
public class SerialDetailCartoonFragment extends SerialDetailVideoFragment {
}
