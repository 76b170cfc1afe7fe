/*
 * Registers a Spring MVC controller bean at base path /api/data that declares no handler methods.
 */
package com.quatalix.edp.api.data.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/api/data")
public class DataFetchController {

}
