// Stand-in for KotlinPreferences' PreferenceHolder (not served): properties kept in the app's SharedPreferences.
package com.marcinmoskala.kotlinpreferences

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class PreferenceHolder {
    companion object {
        private var context: Context? = null

        fun setContext(context: Context) {
            this.context = context
        }
    }

    private val preferences: SharedPreferences
        get() = (context ?: throw IllegalStateException("PreferenceHolder.setContext was not called"))
            .getSharedPreferences(javaClass.simpleName, Context.MODE_PRIVATE)

    /** The property's type follows [default] (Boolean, Int, Long, Float or String); [key] defaults to the property name. */
    protected fun <T : Any> bindToPreferenceField(default: T, key: String? = null): ReadWriteProperty<PreferenceHolder, T> =
        object : ReadWriteProperty<PreferenceHolder, T> {
            @Suppress("UNCHECKED_CAST")
            override fun getValue(thisRef: PreferenceHolder, property: KProperty<*>): T {
                val name = key ?: property.name
                val prefs = thisRef.preferences
                // Any type other than these five throws here, whereas the library can store other
                // types through a serializer it is given.
                return when (default) {
                    is Boolean -> prefs.getBoolean(name, default)
                    is Int -> prefs.getInt(name, default)
                    is Long -> prefs.getLong(name, default)
                    is Float -> prefs.getFloat(name, default)
                    is String -> prefs.getString(name, default) ?: default
                    else -> throw IllegalArgumentException("Unsupported preference type: ${default.javaClass}")
                } as T
            }

            override fun setValue(thisRef: PreferenceHolder, property: KProperty<*>, value: T) {
                val name = key ?: property.name
                val editor = thisRef.preferences.edit()
                when (value) {
                    is Boolean -> editor.putBoolean(name, value)
                    is Int -> editor.putInt(name, value)
                    is Long -> editor.putLong(name, value)
                    is Float -> editor.putFloat(name, value)
                    is String -> editor.putString(name, value)
                    else -> throw IllegalArgumentException("Unsupported preference type: ${value.javaClass}")
                }
                editor.apply()
            }
        }
}
