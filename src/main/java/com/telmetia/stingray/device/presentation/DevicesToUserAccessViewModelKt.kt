package com.telmetia.stingray.device.presentation
