package com.youth.banner.listener;

/** Stand-in for youth Banner 1.x's tap listener: the position of the tapped image. */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
