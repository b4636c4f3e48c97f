package com.telmetia.stingray.commission.ui.progress
