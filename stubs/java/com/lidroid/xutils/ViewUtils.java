// Stands in for xUtils 2's ViewUtils (com.lidroid.xutils): fills @ViewInject fields by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	/** Fills the fields declared on the activity's own class from its content view. */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Fills the fields declared on the handler's own class (not its superclasses) from root. A
	 * missing view, or one of another type than the field, leaves the field as it is.
	 */
	public static void inject(Object handler, View root) {
		for (Field field : handler.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null || root == null) {
				continue;
			}
			View view = root.findViewById(inject.value());
			if (view != null && field.getType().isInstance(view)) {
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
