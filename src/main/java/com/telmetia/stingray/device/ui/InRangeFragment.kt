package com.telmetia.stingray.device.ui
