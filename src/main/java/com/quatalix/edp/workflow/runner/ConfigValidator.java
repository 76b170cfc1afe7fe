/*
 * Checks a workflow configuration loaded from YAML for missing values and prints the problems as
 * one JSON object. Field scans done by reflection flag null fields, skipping a fixed set of
 * optional names, and empty entries in a properties map are also flagged. Top-level problems go
 * into a plain list, while task problems are grouped in a map keyed by task type, and both are
 * printed together at the end.
 */
package com.quatalix.edp.workflow.runner;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.quatalix.edp.workflow.runner.model.Config;
import com.quatalix.edp.workflow.runner.model.ConfigTask;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections4.map.HashedMap;
import org.json.JSONObject;
import org.springframework.util.ReflectionUtils;

public class ConfigValidator {

    /**
     * Reads the file as text and binds it to Config through Jackson's YAML support, so a missing
     * file or unbindable content fails here before any check runs.
     */
    public static void main(String[] args) throws IOException, IllegalArgumentException, IllegalAccessException{
        String configfile = "D:/EDP-PROJECT-DATA/config.yaml";
        String configContent = new String(Files.readAllBytes(Paths.get(configfile)));
        ObjectMapper yamlReader = new ObjectMapper(new YAMLFactory());
        Config config= yamlReader.readValue(configContent, Config.class);
        taskValidator(config);

    }


    /**
     * Works in a fixed order: the top-level checks come first, then each task, then one printout
     * of both result sets.
     */
    public static void taskValidator(Config config) throws JsonProcessingException {
        ArrayList<String> configs = new ArrayList<>();
        // Passed on below as a Map of type name to message list, so every value put in it is an
        // ArrayList of strings.
        HashedMap taskErrors =   new HashedMap();
        validateconfig(config, configs);

        for(ConfigTask task:  config.getTasks()){
            // A task whose type is not one of these cases gets no check and no entry, and a null
            // type fails the switch.
            switch (task.getType()){
                case SQOOP:
                    validator(task, taskErrors, task.getType().toString());
                    break;
                case HIVE:
                    validator(task, taskErrors, task.getType().toString());
                    break;
                case START:
                    validator(task, taskErrors, task.getType().toString());
                    break;
                case DQ:
                    validator(task, taskErrors, task.getType().toString());
                    break;
                case DPROC_DELETE:
                    validator(task, taskErrors, task.getType().toString());
                    break;
                case END:
                    validator(task, taskErrors, task.getType().toString());
                    break;
            }
        }

        // Prints as {"config": [...], "task": {"Create_Row [HIVE]": [...]}}, where the list holds
        // top-level messages and the map holds task messages.
        org.json.JSONObject output= new JSONObject();
        output.put("config", configs);
        output.put("task", taskErrors);

        System.out.println(output);
    }


    public static void validateconfig(Object obj, final ArrayList<String> configs){
        // The walk also covers fields inherited from superclasses, and any field left null adds a
        // "name is missing" message unless its name is optional.
        ReflectionUtils.doWithFields(obj.getClass(), field -> {
            field.setAccessible(true);
            if(field.get(obj)==null && !validateOptinal(field.getName()))
                configs.add(field.getName()+" is missing");


        });

        // obj must be a Config here, or the cast throws.
        Config config = (Config) obj;
        if(Optional.ofNullable(config.getProperties()).isPresent()) {
           validateProperties(config.getProperties(), configs);
        }else{
            if(config.getPropertiesFile()==null)
                configs.add("propertiesFile or properties is missing");
        }


    }

    /**
     * Matches exact field names only.
     */
    public static boolean validateOptinal(String field){
        ArrayList<String> optionalFields = new ArrayList<>();
        optionalFields.add("propertiesFile");
        optionalFields.add("taskConfigFile");
        optionalFields.add("properties");
        return optionalFields.contains(field);
    }


    public static void validateProperties(HashMap<String, String> properties, ArrayList<String> configs){
            //Get all the properties missing
            properties.entrySet().forEach(props ->{
                // A null or empty value counts as missing, so {"db": "", "user": "x"} adds only
                // "db is missing".
                if(props.getValue() == null || props.getValue().isEmpty())
                    configs.add(props.getKey()+" is missing");
            });
    }

    public static void validator(Object obj, Map<String, ArrayList<String>> errors, String type){
        ArrayList<String> configs = new ArrayList<>();

        ReflectionUtils.doWithFields(obj.getClass(), field -> {
            field.setAccessible(true);
            if(field.get(obj)==null && !validateOptinal(field.getName()))
                configs.add(field.getName()+" is missing");
        });

        ConfigTask task =(ConfigTask) obj;

        // A task passes if it has a properties map or a task config file, and an empty map still
        // counts as present.
        if(Optional.ofNullable(task.getProperties()).isPresent()) {
            validateProperties(task.getProperties(), configs);
        }
        else{
            if(task.getTaskConfigFile()==null)
                configs.add("TaskConfigFile or properties is missing");
        }


        // The key depends only on the type, so messages of tasks of the same type are collected
        // under one key.
        errors.computeIfAbsent("Create_Row [" + type +  "]", k -> new ArrayList<>()).addAll(configs);
    }


}
