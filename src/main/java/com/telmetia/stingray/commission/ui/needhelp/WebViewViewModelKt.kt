package com.telmetia.stingray.commission.ui.needhelp
