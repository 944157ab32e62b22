package com.selmevo.model;

/**
 * A port: id and port name, kept as a country's are.
 */
public class Port extends Country {
}
