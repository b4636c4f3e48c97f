package com.telmetia.stingray.site.presentation
