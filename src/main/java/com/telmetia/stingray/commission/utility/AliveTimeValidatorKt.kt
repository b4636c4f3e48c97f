package com.telmetia.stingray.commission.utility
