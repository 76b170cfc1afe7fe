package com.quatalix.edp.profile.function.parser;

import com.quatalix.edp.profile.function.FunctionEntity;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.springframework.stereotype.Component;

/**
 * Reads a derived field's spec (the XML of a FunctionEntity) into the function entity.
 */
@Component
public class FunctionParser {

    private JAXBContext context;

    public FunctionEntity parse(String fieldSpec) throws JAXBException {
        if (context == null) {
            context = JAXBContext.newInstance(FunctionEntity.class);
        }
        return (FunctionEntity) context.createUnmarshaller().unmarshal(new StringReader(fieldSpec));
    }
}
