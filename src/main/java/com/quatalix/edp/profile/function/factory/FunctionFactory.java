/*
 * Turns one parsed function entity into a runnable Function. The entity's type string is resolved
 * to a FunctionName constant, a switch on that constant picks the implementation class, and the
 * chosen constructor receives that same entity. ProfileFieldProvider calls get once per derived
 * field, passing what FunctionParser produced from the field spec, and stores the result on that
 * field's profile. No fields are kept between calls, so calls need no particular order and may
 * repeat for the same entity, each time giving a new object.
 */
package com.quatalix.edp.profile.function.factory;

import com.quatalix.edp.profile.exception.UndefinedFunctionNameException;
import com.quatalix.edp.profile.function.Function;
import com.quatalix.edp.profile.function.FunctionEntity;
import com.quatalix.edp.profile.function.FunctionName;
import com.quatalix.edp.profile.function.impl.AbsFunction;
import com.quatalix.edp.profile.function.impl.AsciiFunction;
import com.quatalix.edp.profile.function.impl.AvgFunction;
import com.quatalix.edp.profile.function.impl.CharFunction;
import com.quatalix.edp.profile.function.impl.ConcatFunction;
import com.quatalix.edp.profile.function.impl.CosFunction;
import com.quatalix.edp.profile.function.impl.CurrentDayFunction;
import com.quatalix.edp.profile.function.impl.CurrentTimeFunction;
import com.quatalix.edp.profile.function.impl.DateDiffFunction;
import com.quatalix.edp.profile.function.impl.DateFormatFunction;
import com.quatalix.edp.profile.function.impl.DayFunction;
import com.quatalix.edp.profile.function.impl.DefaultFunction;
import com.quatalix.edp.profile.function.impl.EndStrFunction;
import com.quatalix.edp.profile.function.impl.FloorFunction;
import com.quatalix.edp.profile.function.impl.LTrimFunction;
import com.quatalix.edp.profile.function.impl.LengthFunction;
import com.quatalix.edp.profile.function.impl.LogFunction;
import com.quatalix.edp.profile.function.impl.LowerFunction;
import com.quatalix.edp.profile.function.impl.MonthFunction;
import com.quatalix.edp.profile.function.impl.NullCheckFunction;
import com.quatalix.edp.profile.function.impl.PowFunction;
import com.quatalix.edp.profile.function.impl.PresentStrFunction;
import com.quatalix.edp.profile.function.impl.RTrimFunction;
import com.quatalix.edp.profile.function.impl.RegexGetFunction;
import com.quatalix.edp.profile.function.impl.RegexMatchFunction;
import com.quatalix.edp.profile.function.impl.ReplaceFunction;
import com.quatalix.edp.profile.function.impl.RoundFunction;
import com.quatalix.edp.profile.function.impl.SineFunction;
import com.quatalix.edp.profile.function.impl.SplitFunction;
import com.quatalix.edp.profile.function.impl.SqrtFunction;
import com.quatalix.edp.profile.function.impl.StartStrFunction;
import com.quatalix.edp.profile.function.impl.SumFunction;
import com.quatalix.edp.profile.function.impl.TanFunction;
import com.quatalix.edp.profile.function.impl.TimeZoneFunction;
import com.quatalix.edp.profile.function.impl.TrimFunction;
import com.quatalix.edp.profile.function.impl.UpperFunction;
import com.quatalix.edp.profile.function.impl.WeekFunction;
import com.quatalix.edp.profile.function.impl.YearFunction;

import org.springframework.stereotype.Component;

/**
 * Holds no state. Each call builds a new function bound to the given entity, so every derived
 * field gets its own instance.
 */
@Component
public class FunctionFactory {

    /**
     * Retrieves function object, or null when no implementation is mapped to the name
     */
    public Function get(FunctionEntity functionEntity) throws UndefinedFunctionNameException {
        // Unknown or null types throw here, before the switch, so functionName is never null when
        // it is switched on.
        FunctionName functionName = FunctionName.getByName(functionEntity.getType());
        // Java switches on an enum by its constant, so if getByName ever returned null the switch
        // below would throw NullPointerException instead of reaching the return. A non-null
        // constant with no matching case leaves this initial null in place.
        Function function = null;

        // There is no default branch. A FunctionName constant with no case here leaves function
        // null, so adding a constant also needs a case below or get returns null for that name.
        switch (functionName) {
            // Every case passes the whole entity. The function reads its arguments from the
            // entity's fields through getFieldValue, so argument names must match those the
            // implementation looks up.
            case TRIM:
                // Cases match by constant, not by position, so their order does not change which
                // class is picked, and a new case can go anywhere in the switch.
                function = new TrimFunction(functionEntity);
                // Each break ends the switch after exactly one assignment. Without this one,
                // control would fall into the DEFAULT case, so a TRIM entity would come back as a
                // DefaultFunction, because that case assigns over the TrimFunction before its own
                // break.
                break;
            case DEFAULT:
                function = new DefaultFunction(functionEntity);
                break;
            case DATEFORMAT:
                function = new DateFormatFunction(functionEntity);
                break;
            case YEAR:
                function = new YearFunction(functionEntity);
                break;
            case MONTH:
                function = new MonthFunction(functionEntity);
                break;
            case WEEK:
                function = new WeekFunction(functionEntity);
                break;
            case DAY:
                function = new DayFunction(functionEntity);
                break;
            case DATEDIFF:
                function = new DateDiffFunction(functionEntity);
                break;
            case CONCAT:
                function = new ConcatFunction(functionEntity);
                break;
            case COS:
                function = new CosFunction(functionEntity);
                break;
            case TAN:
                function = new TanFunction(functionEntity);
                break;
            case SINE:
                function = new SineFunction(functionEntity);
                break;
            case FLOOR:
                function = new FloorFunction(functionEntity);
                break;
            case ABS:
                function = new AbsFunction(functionEntity);
                break;
            case LOWER:
                function = new LowerFunction(functionEntity);
                break;
            case UPPER:
                function = new UpperFunction(functionEntity);
                break;
            case ASCII:
                function = new AsciiFunction(functionEntity);
                break;
            case CURRENTDAY:
                // CURRENTDAY, CURRENTTIME and TIMEZONE are built like every other case, with the
                // entity as the only constructor argument. The factory passes nothing else, such
                // as a clock or a zone, so anything these classes need must come from the entity
                // or from inside the class itself.
                function = new CurrentDayFunction(functionEntity);
                break;
            case CURRENTTIME:
                function = new CurrentTimeFunction(functionEntity);
                break;
            case TIMEZONE:
                function = new TimeZoneFunction(functionEntity);
                break;
            // SUM and AVG are created exactly like the single-value functions. The factory draws
            // no line between kinds of function, so one entity yields one new instance whatever
            // its type.
            case SUM:
                function = new SumFunction(functionEntity);
                break;
            case AVG:
                function = new AvgFunction(functionEntity);
                break;
            case STARTSTR:
                function = new StartStrFunction(functionEntity);
                break;
            case ENDSTR:
                function = new EndStrFunction(functionEntity);
                break;
            case PRESENTSTR:
                function = new PresentStrFunction(functionEntity);
                break;
            case POW:
                function = new PowFunction(functionEntity);
                break;
            case SQRT:
                function = new SqrtFunction(functionEntity);
                break;
            case SPLIT:
                function = new SplitFunction(functionEntity);
                break;
            case ROUND:
                function = new RoundFunction(functionEntity);
                break;
            // LTRIM and RTRIM are separate constants from TRIM and have their own classes. Each of
            // the three constants selects only its own class, so changing one trim case leaves the
            // other two untouched.
            case LTRIM:
                function = new LTrimFunction(functionEntity);
                break;
            case RTRIM:
                function = new RTrimFunction(functionEntity);
                break;
            case REPLACE:
                function = new ReplaceFunction(functionEntity);
                break;
            case REGEXMATCH:
                function = new RegexMatchFunction(functionEntity);
                break;
            case REGEXGET:
                function = new RegexGetFunction(functionEntity);
                break;
            case LOG:
                function = new LogFunction(functionEntity);
                break;
            case LENGTH:
                function = new LengthFunction(functionEntity);
                break;
            case NULLCHECK:
                function = new NullCheckFunction(functionEntity);
                break;
            case CHAR:
                function = new CharFunction(functionEntity);
                // This final break changes nothing while CHAR is the last case, since the switch
                // ends right after it. It keeps CHAR from falling into any case that is later
                // appended below it.
                break;
        }

        // May be null, as documented above. ProfileFieldProvider stores the result on the profile
        // unchanged, so code that runs profile functions has to handle a missing function.
        return function;
    }
}
