package com.telmetia.stingray.analytics
