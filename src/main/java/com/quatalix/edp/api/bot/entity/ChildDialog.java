/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.quatalix.edp.api.bot.entity;

public class ChildDialog {
}
