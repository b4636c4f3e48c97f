package com.telmetia.stingray.commission.presentation
