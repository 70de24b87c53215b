package com.tallario.entertainment.ui.seriese.fragment;

// Page of SerialDetailActivity for the video (VideoType 1) part of a series: the series detail screen
// SerialDetailVideoFragment under the name SerialDetailActivity uses.
public class SerialDetailFilmFragment extends SerialDetailVideoFragment {
}
