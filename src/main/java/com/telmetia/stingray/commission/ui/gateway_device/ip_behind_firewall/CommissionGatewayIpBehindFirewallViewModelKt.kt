package com.telmetia.stingray.commission.ui.gateway_device.ip_behind_firewall
