package com.telmetia.stingray;

import androidx.databinding.BindingBuildInfo;

/**
 * This is a dummy class to trigger Data Binding compiler to generate binding classes.
 */
@BindingBuildInfo
public class DataBindingTriggerClass {
}
