package com.lf.commons.unit;

import com.lf.commons.settings.SettingsStore;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * Keeps the plain properties of a unit, such as its size and its flags, in the settings under the
 * unit name: the properties of type int, boolean or String with a public getter and setter that
 * the unit's own class declares.
 */
public class UnitSettings {

	private UnitSettings() {
	}

	/**
	 * Restores the properties of a unit.
	 *
	 * @param unitName the unit name
	 * @param settings the settings
	 * @param unit the unit
	 */
	public static void configure(String unitName, SettingsStore settings, Object unit) {
		for (PropertyDescriptor p : properties(unit)) {
			// Primitive types are boxed to match the stored value's class. A missing key gives
			// null, and the property keeps its current value.
			Object value = settings.get(key(unitName, p), box(p.getPropertyType()), null);
			if (value != null)
				try {
					p.getWriteMethod().invoke(unit, value);
				}
				catch (ReflectiveOperationException e) {
					// A property that refuses the value keeps its value.
				}
		}
	}

	/**
	 * Stores the properties of a unit.
	 *
	 * @param unitName the unit name
	 * @param settings the settings
	 * @param unit the unit
	 */
	public static void store(String unitName, SettingsStore settings, Object unit) {
		for (PropertyDescriptor p : properties(unit))
			try {
				// The getter's result is stored boxed.
				settings.put(key(unitName, p), p.getReadMethod().invoke(unit));
			}
			catch (ReflectiveOperationException e) {
				// A property that cannot be read is not stored.
			}
	}

	private static String key(String unitName, PropertyDescriptor p) {
		// Example: unit "files" and property "preferredWidth" give the key
		// "files:unit.preferredWidth".
		return unitName + ":unit." + p.getName();
	}

	private static Class<?> box(Class<?> type) {
		return type == int.class ? Integer.class : type == boolean.class ? Boolean.class : type;
	}

	/**
	 * Gets the properties the unit's class declares itself.
	 */
	private static PropertyDescriptor[] properties(Object unit) {
		try {
			// Stopping at the superclass means only properties declared by the unit's own class
			// are included. Inherited ones, such as a panel's own size and name, are skipped.
			BeanInfo info = Introspector.getBeanInfo(unit.getClass(), unit.getClass().getSuperclass());
			java.util.List<PropertyDescriptor> list = new java.util.ArrayList<PropertyDescriptor>();
			for (PropertyDescriptor p : info.getPropertyDescriptors()) {
				Class<?> type = p.getPropertyType();
				Method read = p.getReadMethod(), write = p.getWriteMethod();
				// Only int, boolean and String properties that have both a getter and a setter are
				// kept.
				if (read != null && write != null && (type == int.class || type == boolean.class || type == String.class))
					list.add(p);
			}
			return list.toArray(new PropertyDescriptor[0]);
		}
		catch (IntrospectionException e) {
			// If introspection fails, the unit has no properties, so nothing is stored or
			// restored.
			return new PropertyDescriptor[0];
		}
	}
}
