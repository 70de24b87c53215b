package com.tallario.entertainment.ui.seriese.fragment;

// Page of SerialDetailActivity for the novel (VideoType 6) part of a series: the novel detail
// screen SerialNovelDetailFragment under the name SerialDetailActivity uses.
public class SerialDetailNovelFragment extends SerialNovelDetailFragment {
}
