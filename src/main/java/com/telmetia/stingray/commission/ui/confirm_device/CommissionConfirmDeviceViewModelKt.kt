package com.telmetia.stingray.commission.ui.confirm_device
