package cn.norrovia.base;

import android.app.Application;

/**
 * Base of the SDK's Application: ULApplication extends it, so a game whose own Application has to
 * extend something else can take its place.
 */
public class ULBaseApplication extends Application {
}
