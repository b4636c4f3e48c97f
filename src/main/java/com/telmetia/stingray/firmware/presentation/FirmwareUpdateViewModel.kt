package com.telmetia.stingray.firmware.presentation
