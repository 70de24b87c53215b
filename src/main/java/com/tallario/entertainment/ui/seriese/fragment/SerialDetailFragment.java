package com.tallario.entertainment.ui.seriese.fragment;

// Series detail page that SerialDetailAdapter (from == 1) casts its host to for VideoType:
// the series detail screen SerialDetailVideoFragment under this name.
public class SerialDetailFragment extends SerialDetailVideoFragment {
}
