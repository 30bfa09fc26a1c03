/*
 * Static fields shared across the process: num starts at 6, and activityList is a single shared,
 * mutable list of Activity objects.
 */
package com.zalnelin.baicaogarden.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static int num = 6;

	public static List<Activity> activityList = new ArrayList<Activity>();

}
