package com.mock;

import android.app.Application;

/**
 * Stands in for the Application of the sandbox's "com.mock" companion package, which the engine
 * names as the Application class of a game installed on the device (SandboxManager) and which does
 * not ship here: a plain Application.
 */
public class MockApplication extends Application {
}
