/*
 * Declares an empty public class with no members or behaviour.
 */
package com.quatalix.edp.schemareg.controller;

public class test {
}
