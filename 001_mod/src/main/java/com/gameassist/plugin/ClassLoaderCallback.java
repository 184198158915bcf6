package com.gameassist.plugin;

public interface ClassLoaderCallback {
}
