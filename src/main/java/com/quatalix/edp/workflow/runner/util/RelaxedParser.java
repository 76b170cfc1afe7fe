package com.quatalix.edp.workflow.runner.util;

/**
 * The runner's command-line parser: the validator's, which skips options it does not know.
 */
public class RelaxedParser extends com.quatalix.edp.data.validator.model.RelaxedParser {
}
