/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): what makes the
 * community beans Parcelable. A bean is written as its public instance fields, in name order, with
 * Parcel.writeValue, and read back the same way by the Creator that creator(type) makes (type needs
 * a constructor without arguments).
 */
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

abstract class ParcelableBean implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		try {
			for (Field field : fields(getClass())) {
				out.writeValue(field.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static <T extends ParcelableBean> Creator<T> creator(final Class<T> type) {
		return new Creator<T>() {
			@Override
			public T createFromParcel(Parcel in) {
				try {
					T bean = type.getDeclaredConstructor().newInstance();
					for (Field field : fields(type)) {
						field.set(bean, in.readValue(type.getClassLoader()));
					}
					return bean;
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public T[] newArray(int size) {
				return (T[]) Array.newInstance(type, size);
			}
		};
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				fields.add(field);
			}
		}
		Collections.sort(fields, new Comparator<Field>() {
			@Override
			public int compare(Field a, Field b) {
				return a.getName().compareTo(b.getName());
			}
		});
		return fields;
	}
}
