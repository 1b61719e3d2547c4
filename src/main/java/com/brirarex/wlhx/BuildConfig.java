package com.brirarex.wlhx;

public final class BuildConfig {
}
