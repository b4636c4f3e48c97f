/*
 * Single-method contract that takes a list of string arguments and returns a string result or
 * throws WebException.
 */
package com.telmetia.orcalib.common.appservice.task.support;

import com.telmetia.webtransport.exception.WebException;

import java.util.ArrayList;

/**
 * Functional interface for service level calls.
 */
@FunctionalInterface
public interface WebMethod {
    String processRequest(ArrayList<String> arguments) throws WebException;
}
