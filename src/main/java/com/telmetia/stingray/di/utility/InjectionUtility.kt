/*
 * Dispatches injection by reflection, so a caller holding an object of any static type can reach
 * the matching ControllerComponent overload. The method table is rebuilt from the interface on
 * every call and then discarded.
 */
package com.telmetia.stingray.di.utility

import com.telmetia.stingray.di.component.ControllerComponent

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.HashMap

class InjectionUtility {
    companion object {
        // Calls the component's inject overload whose single parameter type is exactly the target's runtime class.
        fun inject(component: ControllerComponent, target: Any) {
            val mapping: HashMap<Class<*>, Method> = hashMapOf()
            ControllerComponent::class.java.declaredMethods.forEach {
                if (it.parameterTypes.size == 1) {
                    mapping.put(it.parameterTypes[0], it)
                }
            }
            // A target with no overload for its exact class, such as a subclass, gives null here,
            // and the call then does nothing.
            val method = mapping[target.javaClass]
            try {
                method?.invoke(component, target)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }
    }
}
