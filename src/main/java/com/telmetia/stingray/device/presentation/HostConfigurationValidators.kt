package com.telmetia.stingray.device.presentation

/*
 * Marks which validator each HostConfigurationViewModel parameter takes; Koin hands them in under
 * the names of auth.Qualifier (HOST_ADDRESS_PROTOCOL_VALIDATOR, HOST_ADDRESS_IP_VALIDATOR, ...).
 */

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class ApplicationHostAddressProtocolValidator

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class HostAddressIPValidator

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class HostAddressDNSValidator

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class WebSocketIPFormatValidator

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class WebSocketIPProtocolValidator

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class CAServerFormatValidator

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class CAServerProtocolValidator
