package com.telmetia.stingray.user.domain
