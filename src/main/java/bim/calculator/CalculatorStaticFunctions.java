/*
 * Evaluates arithmetic expressions written as text, taken either from command-line arguments or
 * from a VariableCanvas list of named variables plus one execute expression. parseOperands turns a
 * string into a Vector of alternating operands and operator strings, with parenthesised groups as
 * nested Vectors. It also records in a Hashtable, keyed by OperandsPath index paths, which
 * operands end in '!'. executeCalculation reduces each operand to a Double (variable, numeric
 * literal or doFunction call), applies factorials, then folds '^', then '*', '/', '%', then '+',
 * '-'. The static rounding and degree settings are shared by every call.
 */
package bim.calculator;

import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

class CalculatorStaticFunctions {
    /**
     * Every member is static, so an instance carries no state.
     */
    public CalculatorStaticFunctions() {
    }
    
    //Change to number of digits after decimal point to round to
    static int intFloatingPointDigits = 2;
    /**
     * Read by doFunction on each call: when true, sin, cos and tan inputs are scaled by the first
     * factor below, and acos, asin, atan and atan2 results by the second. Changing it affects
     * every later evaluation.
     */
    static boolean blnUnitDegrees = true; //If false, use radians.
    /**
     * Equals π/180, about 0.0174533, so an input of 90 becomes about π/2 and sin(90) gives 1.0.
     */
    static double dblDegreesConversionFactor = 2 * Math.PI / 360; //To radians.
    /**
     * Equals 180/π, about 57.2958, so asin(1) returns π/2 radians, which becomes about 90.
     */
    static double dblRadiansConversionFactor = 360 / ( 2 * Math.PI ); //From radians.
    
    /**
     * Takes either one argument, an expression without x, or two, an expression and the numeric
     * value of x. It prints the result rounded by roundToFloatingPointDigits, and any other
     * argument count prints nothing. Each branch parses afresh because evaluation overwrites the
     * parsed operand Vector.
     */
    public static void main( String[] args ) {
        try {
            if ( args.length == 1 ) {
                String strExpression = args[ 0 ];
                // Only an x that stands as a name of its own stops here, not one inside a
                // function name such as exp or max.
                if ( strExpression.matches( ".*\\bx\\b.*" ) ) {
                    System.out.println( "No value for 'x' was specified." );
                    return;
                }
                // Only the character set is checked here; text with acceptable characters but a
                // malformed shape, such as unbalanced parentheses, reaches the parser and may
                // throw, which the catch below reports.
                if ( false == validateExpression( strExpression ) ) {
                    System.out.println( "Invalid expression." );
                    return;
                }
                ParsedOperands parsOperands = parseOperands( strExpression );
                // 0.0 fills the x slot because this branch has no value for it. The empty Vector
                // is the starting path, matching the empty path parseOperands used when it stored
                // the factorial flags.
                double result = executeCalculation( parsOperands.getOperands(), 0.0, parsOperands.getFactorials(), new Vector() );
                result = roundToFloatingPointDigits( result );
                System.out.println( result );
            } else if ( args.length == 2 ) {
                String strExpression = args[ 0 ];
                // A second argument that is not a number makes Double.valueOf throw
                // NumberFormatException, which the catch below prints as a stack trace.
                double dblX = Double.valueOf( args[ 1 ] ).doubleValue();
                if ( true == validateExpression( strExpression ) ) {
                    ParsedOperands parsOperands = parseOperands( strExpression );
                    double result = executeCalculation( parsOperands.getOperands(), dblX, parsOperands.getFactorials(), new Vector() );
                    result = roundToFloatingPointDigits( result );
                    System.out.println( result );
                } else {
                    System.out.println( "Invalid expression." );
                    return;
                }
            }
        } catch ( Exception e ) {
            // Any exception from parsing or evaluation, including a factorial of a non-integer,
            // ends the run with a printed stack trace and no result.
            e.printStackTrace();
            return;
        }
    }
    
    /**
     * Evaluates the VariableCanvas definitions in list order, each able to use x and every
     * variable stored before it, then evaluates the execute expression against that table. With x
     * = 2, a = "x*3" and b = "a+1", a is stored as 6.0 and b as 7.0. A variable listed after the
     * one that uses it is not yet in the table at that point. Invalid text shows a dialog and then
     * throws; other evaluation exceptions propagate without a dialog.
     */
    public static double calculate( double dblX, VariableCanvas varCanvas,
    Frame mainFrame ) throws Exception {
        Vector variables = varCanvas.getVariables();
        Hashtable hashVars = new Hashtable();
        hashVars.put( "x", new Double( dblX ) );
        for ( int i = 0; i < variables.size(); i++ ) {
            VariableCanvas.VariableExpression varExpr = (VariableCanvas.VariableExpression)variables.elementAt( i );
            String strVar = varExpr.getVariable();
            String strExpression = varExpr.getExpression();
            // A variable with empty text is skipped and so never enters the table.
            if ( strExpression.length() != 0 ) {
                if ( false == validateExpression( strExpression ) ) {
                    MessageDialog msgDialog = new MessageDialog( mainFrame, "Invalid Expression Dialog",
                        "Variable " + strVar + " is in an invalid format." );
                    msgDialog.show();
                    // The user sees the dialog first; the exception then stops calculate, carrying
                    // only the message "return".
                    throw new Exception( "return" );
                }
                ParsedOperands parsOperands = parseOperands( strExpression );
                double dblVar = executeCalculation( parsOperands.getOperands(),
                    hashVars, parsOperands.getFactorials(), new Vector() );
                // Storing by name means a later variable with the same name, or one named x,
                // replaces the earlier value for everything evaluated after it.
                hashVars.put( strVar, new Double( dblVar ) );
            }
        }
        String strExpression = varCanvas.getExecuteExpression().getExpression();
        // An empty execute expression would pass validateExpression, which accepts empty text, so
        // it is rejected separately with the same message.
        if ( strExpression.length() == 0 ) {
            MessageDialog msgDialog = new MessageDialog( mainFrame, "Invalid Expression Dialog",
                        "Execute expression is in an invalid format." );
            msgDialog.show();
            throw new Exception( "return" );
        }
        if ( false == validateExpression( strExpression ) ) {
            MessageDialog msgDialog = new MessageDialog( mainFrame, "Invalid Expression Dialog",
                        "Execute expression is in an invalid format." );
            msgDialog.show();
            throw new Exception( "return" );
        }
        ParsedOperands parsOperands = parseOperands( strExpression );
        double dblResult = executeCalculation( parsOperands.getOperands(), hashVars, parsOperands.getFactorials(), new Vector() );
        // Only this final result is rounded; variable values keep full precision while later
        // expressions use them.
        dblResult = roundToFloatingPointDigits( dblResult );
        return dblResult;
    }
    
    /**
     * Scales by 10 to the power intFloatingPointDigits, rounds with Math.rint and scales back.
     * With 2 digits, 3.14159 becomes 314.159, then 314.0, then 3.14. Math.rint sends ties to the
     * even neighbour, so 0.125 becomes 12.5, then 12.0, giving 0.12 rather than 0.13. With 0
     * digits the factor stays 1.0 and values round to whole numbers.
     */
    public static double roundToFloatingPointDigits( double dblValue ) throws Exception {
        double dblRoundPart = 1.0;
        for ( int i = 0; i < intFloatingPointDigits; i++ ) {
            dblRoundPart *= 10;
        }
        dblValue = Math.rint( dblValue * dblRoundPart ) / dblRoundPart;
        return dblValue;
    }
    
    /**
     * Checks characters only: letters, digits, '.', parentheses, the six operators, '!', and the
     * ',' and ' ' of function parameters. Balance and ordering are not checked. Brackets fail the
     * check, and an empty string passes.
     */
    public static boolean validateExpression( String strExpression ) throws Exception {
        for ( int i = 0; i < strExpression.length(); i++ ) {
            char chrCH = strExpression.charAt( i );
            if ( !Character.isLetter( chrCH ) && !Character.isDigit( chrCH ) &&
            chrCH != '.' && chrCH != '(' && chrCH != ')' && chrCH != '+' &&
            chrCH != '-' && chrCH != '*' && chrCH != '/' && chrCH != '%' &&
            chrCH != '^' && chrCH != '!' && chrCH != ',' && chrCH != ' ' ) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Single-variable form: builds a table holding only x and delegates to the Hashtable overload.
     */
    public static double executeCalculation( Vector operands, double dblX,
    Hashtable hashFactorials, Vector path ) throws Exception {
        Hashtable hashVars = new Hashtable();
        hashVars.put( "x", new Double( dblX ) );
        return executeCalculation( operands, hashVars, hashFactorials, path );
    }
    
    /**
     * Reduces a parsed operand Vector to one value. Even indices hold operands (a String or a
     * nested Vector) and odd indices hold operator strings. path is this Vector's index path
     * within the top-level parse, used to look up factorial flags; each push is matched by a pop,
     * so path is unchanged on return. The operands Vector is overwritten in place with Doubles, so
     * a parse result serves a single evaluation.
     */
    public static double executeCalculation( Vector operands, Hashtable hashVars,
    Hashtable hashFactorials, Vector path ) throws Exception {
        // An empty Vector yields NaN before the passes below read index 0.
        if ( operands.size() == 0 ) {
            return Double.NaN;
        }
        for ( int i = 0; i < operands.size(); i += 2 ) {
            Object obj = operands.elementAt( i );
            double result = 0;
            if ( obj instanceof Vector ) {
                Vector vector = (Vector)obj;
                // The nested Vector's own operands are keyed under path plus i, matching the path
                // parseOperandsParenthesis used when it built them.
                path.addElement( new Integer( i ) );
                result = executeCalculation( vector, hashVars, hashFactorials, path );
                path.removeElementAt( path.size() - 1 );
            } else {
                String strO = (String)obj;
                // Resolution order is variable table, then numeric literal, then function call;
                // any text that is neither a stored name nor a number, such as "sin(30)", goes to
                // doFunction.
                if ( hashVars.containsKey( strO ) ) {
                    result = ( (Double)hashVars.get( strO ) ).doubleValue();
                } else {
                    try {
                        result = Double.valueOf( strO ).doubleValue();
                    } catch ( Exception e ) {
                        result = doFunction( strO, hashVars );
                    }
                }
            }
            // The flag is keyed by path plus i, the same index parsing assigned, so the lookup
            // depends on OperandsPath keys built from equal index paths being equal. The factorial
            // applies to the operand's evaluated value, so "(2+1)!" gives 6.0.
            path.addElement( new Integer( i ) );
            boolean blnFactorial = ( (Boolean)hashFactorials.get( new
            OperandsPath( path ) ) ).booleanValue();
            if ( blnFactorial ) {
                result = doFactorial( result );
            }
            path.removeElementAt( path.size() - 1 );
            // Replacing the operand with its Double lets the three passes below read every even
            // index as a Double.
            operands.setElementAt( new Double( result ), i );
        }
        //Operands already folded into an earlier result are marked false for all passes.
        Vector vActiveOperands = new Vector();
        for ( int i = 0; i < operands.size(); i++ ) {
            vActiveOperands.addElement( new Boolean( true ) );
        }
        //Doing exponents
        int intLastExpLocSpot = 0;
        // Exponent pass. Each '^' folds its right operand into the nearest active operand on its
        // left and marks the right one inactive. For 2^3^2, the first '^' stores 8.0 at index 0
        // and deactivates index 2. The second finds index 2 inactive, keeps folding into index 0
        // and stores 64.0, so chains group from the left.
        double dblExponents = ( (Double)operands.elementAt( 0 ) ).doubleValue();
        for ( int i = 1; i < operands.size(); i += 2 ) {
            // An active left operand starts a new run; an inactive one is already inside the
            // running value, so folding continues into the same slot.
            if ( ( (Boolean)vActiveOperands.elementAt( i - 1 ) ).booleanValue() ) {
                intLastExpLocSpot = i - 1;
                dblExponents = ( (Double)operands.elementAt( i - 1 ) ).doubleValue();
            }
            String strOperation = (String)operands.elementAt( i );
            if ( strOperation.equals( "^" ) ) {
                double dblOtherRealNumber = ( (Double)operands.elementAt( i + 1 ) ).doubleValue();
                vActiveOperands.setElementAt( new Boolean( false ), i + 1 );
                dblExponents = doOperation( dblExponents, dblOtherRealNumber,
                    strOperation );
                // Double.compare returns 0 against NaN only when the value is NaN, so this exits
                // as soon as a step produces NaN; an == test against NaN is always false.
                if ( Double.compare( dblExponents, Double.NaN ) == 0 ) {
                    return Double.NaN;
                }
                // Writing back to the run's first slot lets the next pass read the folded value
                // there.
                operands.setElementAt( new Double( dblExponents ), intLastExpLocSpot );
            }
        }
        //Done doing exponents
        //Doing multiplies, divides and modulas
        int intLastMultiDividesModulosLocSpot = 0;
        // Multiplication pass over the values left by the exponent pass. For 2+3*4, index 0 stays
        // 2.0 because '+' is skipped, then index 2 becomes 12.0 and index 4 is deactivated.
        double dblMultiDividesModulos = ( (Double)operands.elementAt( 0 ) ).doubleValue();
        for ( int i = 1; i < operands.size(); i += 2 ) {
            if ( ( (Boolean)vActiveOperands.elementAt( i - 1 ) ).booleanValue() ) {
                intLastMultiDividesModulosLocSpot = i - 1;
                dblMultiDividesModulos = ( (Double)operands.elementAt( i - 1 ) ).doubleValue();
            }
            String strOperation = (String)operands.elementAt( i );
            if ( strOperation.equals( "*" ) || strOperation.equals( "/" ) ||
            strOperation.equals( "%" ) ) {
                double dblOtherRealNumber = ( (Double)operands.elementAt( i + 1 ) ).doubleValue();
                vActiveOperands.setElementAt( new Boolean( false ), i + 1 );
                dblMultiDividesModulos = doOperation( dblMultiDividesModulos,
                    dblOtherRealNumber, strOperation );
                if ( Double.compare( dblMultiDividesModulos, Double.NaN ) == 0 ) {
                    return Double.NaN;
                }
                operands.setElementAt( new Double( dblMultiDividesModulos ),
                    intLastMultiDividesModulosLocSpot );
            }
        }
        //Done doing multiplies, divides, and modulos
        //Doing additions and subtractions
        int intLastAdditionSubtractionsLocSpot = 0;
        // Addition pass. Continuing 2+3*4, '+' folds index 2, now 12.0, into index 0, giving 14.0,
        // and the '*' at index 3 is skipped. After all three passes the whole value sits at index
        // 0.
        double dblAdditionSubtractions = ( (Double)operands.elementAt( 0 ) ).doubleValue();
        for ( int i = 1; i < operands.size(); i += 2 ) {
            if ( ( (Boolean)vActiveOperands.elementAt( i - 1 ) ).booleanValue() ) {
                intLastAdditionSubtractionsLocSpot = i - 1;
                dblAdditionSubtractions = ( (Double)operands.elementAt( i - 1 ) ).doubleValue();
            }
            String strOperation = (String)operands.elementAt( i );
            if ( strOperation.equals( "+" ) || strOperation.equals( "-" ) ) {
                double dblOtherRealNumber = ( (Double)operands.elementAt( i + 1 ) ).doubleValue();
                vActiveOperands.setElementAt( new Boolean( false ), i + 1 );
                dblAdditionSubtractions = doOperation( dblAdditionSubtractions,
                    dblOtherRealNumber, strOperation );
                if ( Double.compare( dblAdditionSubtractions, Double.NaN ) == 0 ) {
                    return Double.NaN;
                }
                operands.setElementAt( new Double( dblAdditionSubtractions ),
                    intLastAdditionSubtractionsLocSpot );
            }
        }
        //Done doing additions and subtractions
        return ( (Double)operands.elementAt( 0 ) ).doubleValue();
    }
    
    /**
     * Evaluates one call written as name(p1,p2,...). The name is everything before the first '(',
     * so the text must contain '(' after at least one character; constants are written E() and
     * PI(). Each parameter must be a numeric literal or a name in hashVariables, because parameter
     * text is not parsed as an expression. For example, max(2,x) with x = 5.0 gives 5.0.
     */
    public static double doFunction( String strFunction, Hashtable hashVariables ) throws Exception {
        double result = 0.0;
        int intFunctionNameCount = 1; //All functions have 1 or more letters for a name.
        // Scanning starts at index 1 because a name has at least one character.
        while ( strFunction.charAt( intFunctionNameCount ) != '(' ) {
            intFunctionNameCount++;
        }
        String strF = strFunction.substring( 0, intFunctionNameCount );
        int intFunctionParameterStartPos = intFunctionNameCount + 1;
        char chrCH;
        Vector vParameters = new Vector();
        // Text like "random()" has ')' right after '(' and gets no parameters. Otherwise the scan
        // splits on ',' and ends at the first ')'. The character right after '(' is never tested
        // as a delimiter, so each parameter is taken to have at least one character.
        if ( strFunction.charAt( intFunctionParameterStartPos ) != ')' ) {
            int j = intFunctionParameterStartPos + 1;
            int intParameterStartPos = intFunctionParameterStartPos;
            do {
                chrCH = strFunction.charAt( j );
                if ( chrCH == ',' ) {
                    vParameters.add( strFunction.substring( intParameterStartPos, j ) );
                    j++;
                    if ( strFunction.charAt( j ) == ' ' ) { //Skips a space after the comma.
                        j++;
                    }
                    intParameterStartPos = j;
                } else if ( chrCH == ')' ) {
                    vParameters.add( strFunction.substring( intParameterStartPos, j ) );
                    break;
                }
                j++;
            } while ( true );
        }
        double[] dblParameters = new double[ vParameters.size() ];
        for ( int i = 0; i < dblParameters.length; i++ ) {
            String strParameter = (String)vParameters.elementAt( i );
            try {
                dblParameters[ i ] = Double.valueOf( strParameter ).doubleValue();
            } catch ( Exception e ) {
                // A parameter that is not a number is read from the table, so sin(x) uses the
                // stored x.
                dblParameters[ i ] = ( (Double)hashVariables.get( strParameter ) ).doubleValue();
            }
        }
        //Convert input from degrees to radians
        if ( blnUnitDegrees && isTrigParameters( strF ) ) {
            for ( int i = 0; i < dblParameters.length; i++ ) {
                dblParameters[ i ] *= dblDegreesConversionFactor;
            }
        }
        ////////////////////////////////////////////////////////////////////////////
        //Calculate
        ///////////////////////////////////////////////////////////////////////////////
        if ( strF.equals( "E" ) ) {
            // E and PI ignore any parameters.
            result = Math.E;
        } else if ( strF.equals( "PI" ) ) {
            result = Math.PI;
        } else if ( strF.equals( "abs" ) ) {
            result = Math.abs( dblParameters[ 0 ] );
        } else if ( strF.equals( "acos" ) ) {
            result = Math.acos( dblParameters[ 0 ] );
        } else if ( strF.equals( "asin" ) ) {
            result = Math.asin( dblParameters[ 0 ] );
        } else if ( strF.equals( "atan" ) ) {
            result = Math.atan( dblParameters[ 0 ] );
        } else if ( strF.equals( "atan2" ) ) {
            result = Math.atan2( dblParameters[ 0 ], dblParameters[ 1 ] );
        } else if ( strF.equals( "cbrt" ) ) {
            result = java.lang.Math.cbrt( dblParameters[ 0 ] );
        } else if ( strF.equals( "ceil" ) ) {
            result = Math.ceil( dblParameters[ 0 ] );
        } else if ( strF.equals( "copySign" ) ) {
            result = java.lang.Math.copySign( dblParameters[ 0 ], dblParameters[ 1 ] );
        } else if ( strF.equals( "cos" ) ) {
            result = Math.cos( dblParameters[ 0 ] );
        } else if ( strF.equals( "cosh" ) ) {
            result = java.lang.Math.cosh( dblParameters[ 0 ] );
        } else if ( strF.equals( "exp" ) ) {
            result = Math.exp( dblParameters[ 0 ] );
        } else if ( strF.equals( "expm1" ) ) {
            result = java.lang.Math.expm1( dblParameters[ 0 ] );
        } else if ( strF.equals( "floor" ) ) {
            result = Math.floor( dblParameters[ 0 ] );
        } else if ( strF.equals( "hypot" ) ) {
            result = java.lang.Math.hypot( dblParameters[ 0 ], dblParameters[ 1 ] );
        } else if ( strF.equals( "IEEEremainder" ) ) {
            result = Math.IEEEremainder( dblParameters[ 0 ], dblParameters[ 1 ] );
        } else if ( strF.equals( "log" ) ) {
            result = Math.log( dblParameters[ 0 ] );
        } else if ( strF.equals( "log10" ) ) {
            result = java.lang.Math.log10( dblParameters[ 0 ] );
        } else if ( strF.equals( "log1p" ) ) {
            result = java.lang.Math.log1p( dblParameters[ 0 ] );
        } else if ( strF.equals( "max" ) ) {
            result = Math.max( dblParameters[ 0 ], dblParameters[ 1 ] );
        } else if ( strF.equals( "min" ) ) {
            result = Math.min( dblParameters[ 0 ], dblParameters[ 1 ] );
        } else if ( strF.equals( "nextAfter" ) ) {
            result = java.lang.Math.nextAfter( dblParameters[ 0 ], dblParameters[ 1 ] );
        } else if ( strF.equals( "nextDown" ) ) {
            result = java.lang.Math.nextDown( dblParameters[ 0 ] );
        } else if ( strF.equals( "nextUp" ) ) {
            result = java.lang.Math.nextUp( dblParameters[ 0 ] );
        } else if ( strF.equals( "pow" ) ) {
            result = Math.pow( dblParameters[ 0 ], dblParameters[ 1 ] );
        } else if ( strF.equals( "random" ) ) {
            // random ignores its parameters and returns a value in [0, 1), so results differ
            // between calls.
            result = Math.random();
        } else if ( strF.equals( "rint" ) ) {
            result = Math.rint( dblParameters[ 0 ] );
        } else if ( strF.equals( "signum" ) ) {
            result = java.lang.Math.signum( dblParameters[ 0 ] );
        } else if ( strF.equals( "sin" ) ) {
            result = Math.sin( dblParameters[ 0 ] );
        } else if ( strF.equals( "sinh" ) ) {
            result = java.lang.Math.sinh( dblParameters[ 0 ] );
        } else if ( strF.equals( "sqrt" ) ) {
            result = Math.sqrt( dblParameters[ 0 ] );
        } else if ( strF.equals( "tan" ) ) {
            result = Math.tan( dblParameters[ 0 ] );
        } else if ( strF.equals( "tanh" ) ) {
            result = java.lang.Math.tanh( dblParameters[ 0 ] );
        } else if ( strF.equals( "toDegrees" ) ) {
            result = Math.toDegrees( dblParameters[ 0 ] );
        } else if ( strF.equals( "toRadians" ) ) {
            result = Math.toRadians( dblParameters[ 0 ] );
        } else if ( strF.equals( "ulp" ) ) {
            result = java.lang.Math.ulp( dblParameters[ 0 ] );
        }
        //Convert output from radians to degrees
        if ( blnUnitDegrees && isTrigReturn( strF ) ) {
            result *= dblRadiansConversionFactor;
        }
        // A name matching none of the branches above leaves result at 0.0 and returns it.
        return result;
    }
    
    /**
     * Names whose parameters are angles, which doFunction converts from degrees when
     * blnUnitDegrees is set; tan(45) is then computed on about π/4.
     */
    public static boolean isTrigParameters( String strFunctionName ) {
        if ( strFunctionName.equals( "cos" ) )
        { return true; }
        if ( strFunctionName.equals( "sin" ) )
        { return true; }
        if ( strFunctionName.equals( "tan" ) )
        { return true; }
        return false;
    }
    
    /**
     * Names whose results are angles, which doFunction converts to degrees when blnUnitDegrees is
     * set. atan2 is included, so atan2(1,1) gives about 45 in degree mode.
     */
    public static boolean isTrigReturn( String strFunctionName ) {
        if ( strFunctionName.equals( "acos" ) )
        { return true; }
        if ( strFunctionName.equals( "asin" ) )
        { return true; }
        if ( strFunctionName.equals( "atan" ) )
        { return true; }
        if ( strFunctionName.equals( "atan2" ) )
        { return true; }
        return false;
    }
    
    /**
     * Accepts only whole, non-negative values. NaN and infinities also fail the first test,
     * because their remainder by 1 is NaN, which is not equal to 0.0. The product is built in a
     * long and returned as a double, so 5 gives 120.0; 20! is the largest factorial a long holds.
     */
    public static double doFactorial( double dblX ) throws Exception {
        if ( ( dblX % 1 ) != 0.0 ) {
            throw new Exception( "Error. Attempted factorial on a non-integer." );
        }
        long lngX = ( new Double( dblX ) ).longValue();
        if ( lngX < 0 ) {
            throw new Exception( "Error. Attempted factorial on a negative integer." );
        }
        // The loop below starts at 2, so 1 also yields 1.
        if ( lngX == 0 ) {
            return 1;
        }
        long lngRetVal = 1;
        for ( long lngCount = 2; lngCount <= lngX; lngCount++ ) {
            lngRetVal *= lngCount;
        }
        return ( new Long( lngRetVal ) ).doubleValue();
    }
    
    /**
     * Applies one binary operator to two values; executeCalculation treats the NaN returned here
     * as a stop signal.
     */
    public static double doOperation( double dblX, double dblY, String strOperation ) throws Exception {
        if ( strOperation.equals( "+" ) ) {
            return dblX + dblY;
        }
        if ( strOperation.equals( "-" ) ) {
            return dblX - dblY;
        }
        if ( strOperation.equals( "*" ) ) {
            return dblX * dblY;
        }
        if ( strOperation.equals( "/" ) ) {
            // Division by zero returns NaN rather than an infinity, which makes executeCalculation
            // return NaN for the whole expression.
            if ( dblY == 0 ) {
                return Double.NaN;
            }
            return dblX / dblY;
        }
        if ( strOperation.equals( "%" ) ) {
            // Java's floating remainder takes the sign of the dividend, so -7 % 3 is -1.0.
            return dblX % dblY;
        }
        if ( strOperation.equals( "^" ) ) {
            return Math.pow( dblX, dblY );
        }
        // An unrecognised operator also yields NaN.
        return Double.NaN;
    }
    
    /**
     * Parsing entry point: removes every space, then builds the nested operand Vector and the
     * factorial table from an empty path, so top-level operands get one-element paths such as [0]
     * and [2].
     */
    public static ParsedOperands parseOperands( String strO ) throws Exception {
        ParsedOperands parsOperands = new ParsedOperands();
        strO = trimString( strO );
        strO = strO.replace( " ", "" );
        Hashtable hashFactorials = new Hashtable();
        Vector operands = parseOperandsParenthesis( strO, hashFactorials, new Vector() );
        parsOperands.setOperands( operands );
        parsOperands.setFactorials( hashFactorials );
        return parsOperands;
    }
    
    /**
     * Splits strO at its top-level operators, left to right, into operand, operator, operand and
     * so on. Each operator found decides where the operand on its left begins: after the previous
     * operator, at a function name, or at a matching '(' whose inside is parsed recursively. The
     * last operand is taken once no operator remains. Each factorial flag is stored under path
     * plus operandsResults.size(), the index that operand then occupies. For example, "2*-3+1"
     * yields ["2","*","-3","+","1"], with the '-' read as a sign.
     */
    public static Vector parseOperandsParenthesis( String strO, Hashtable hashFactorials, Vector path ) throws Exception {
        //Separate each number, parenthesis, and operation into its own element.  Start parsing.
        if ( strO.startsWith( "-(" ) ) {
            // A leading minus is a sign to intOperatorNext, so "-(2+3)" alone has no top-level
            // operator and would stay one operand string; as "-1*(2+3)" it has a '*' to split on.
            strO = "-1*" + strO.substring( 1 );
        }
        Vector operandsResults = new Vector();
        // Position of the last operator found, or -1 while none has been; it decides below whether
        // the remaining text is the whole string or the operand after that operator.
        int intLastOperationLocation = -1;
        int intOperationStartLocation = 0;
        do {
            StringContainer strContainer = new StringContainer();
            // strContainer receives the operator text, which is added after its left operand and
            // also sets how far the next search skips.
            int[] intOperationLoc = intOperatorNext( strO, intOperationStartLocation, strContainer );
            if ( intOperationLoc[ 0 ] == -1 ) {
                if ( intLastOperationLocation == -1 ) {
                    // No top-level operator at all: the whole string is the single operand at
                    // index 0 of this level.
                    path.addElement( new Integer( operandsResults.size() ) );
                    if ( strO.endsWith( "!" ) ) {
                        hashFactorials.put( new OperandsPath( path ), new Boolean( true ) );
                        strO = strO.substring( 0, strO.length() - 1 );
                    } else {
                        hashFactorials.put( new OperandsPath( path ), new Boolean( false ) );
                    }
                    // When the string opens with '(' and its matching ')' is the last character,
                    // as in "(2+3)", the inside becomes a nested Vector; a '(' whose match ends
                    // earlier keeps the text as one operand string.
                    if ( strO.startsWith( "(" ) ) {
                        int intParaCount = 1;
                        for ( int i = 1; ; i++ ) {
                            char chrCH = strO.charAt( i );
                            if ( chrCH == '(' ) {
                                intParaCount++;
                            } else if ( chrCH == ')' ) {
                                intParaCount--;
                                if ( intParaCount == 0 ) {
                                    if ( i + 1 == strO.length() ) {
                                        operandsResults.addElement( parseOperandsParenthesis( strO.substring( 1, strO.length() - 1 ), hashFactorials, path ) );
                                    } else {
                                        operandsResults.addElement( strO );
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        operandsResults.addElement( strO );
                    }
                    path.removeElementAt( path.size() - 1 );
                } else {
                    // Re-runs the search from the last operator to learn its length, so the final
                    // operand starts at that location plus that length.
                    int[] intLastOperationLocation2 = intOperatorNext( strO, intLastOperationLocation, new StringContainer() );
                    path.addElement( new Integer( operandsResults.size() ) );
                    if ( strO.endsWith( "!" ) ) {
                        hashFactorials.put( new OperandsPath( path ), new Boolean( true ) );
                        strO = strO.substring( 0, strO.length() - 1 );
                    } else {
                        hashFactorials.put( new OperandsPath( path ), new Boolean( false ) );
                    }
                    // A final group such as the "(4-1)" of "2*(4-1)" that ends the string is
                    // parsed into a nested Vector; otherwise the operand text is kept as it is.
                    if ( strO.charAt( intLastOperationLocation2[ 0 ] +
                    intLastOperationLocation2[ 1 ] ) == '(' ) {
                        int intParaCount = 1;
                        for ( int i = intLastOperationLocation2[ 0 ] + intLastOperationLocation2[ 1 ] + 1; ; i++ ) {
                            char chrCH = strO.charAt( i );
                            if ( chrCH == '(' ) {
                                intParaCount++;
                            } else if ( chrCH == ')' ) {
                                intParaCount--;
                                if ( intParaCount == 0 ) {
                                    if ( i + 1 == strO.length() ) {
                                        operandsResults.addElement( parseOperandsParenthesis( strO.substring( intLastOperationLocation2[ 0 ] + intLastOperationLocation2[ 1 ] + 1, strO.length() - 1 ), hashFactorials, path ) );
                                    } else {
                                        operandsResults.addElement( strO.substring( intLastOperationLocation2[ 0 ] + intLastOperationLocation2[ 1 ] ) );
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        operandsResults.addElement( strO.substring( intLastOperationLocation2[ 0 ] + intLastOperationLocation2[ 1 ] ) );
                    }
                    path.removeElementAt( path.size() - 1 );
                }
                break;
            }
            // Remembered so that, once no operator follows, the final operand can be located after
            // this one.
            intLastOperationLocation = intOperationLoc[ 0 ];
            // An operand ending in '!' gets flag true, and the '!' is left out of the operand text
            // or group inside. Function-call text keeps it, but doFunction stops reading at ')'
            // and so ignores it.
            if ( strO.charAt( intOperationLoc[ 0 ] - 1 ) == '!' ) {
                if ( strO.charAt( intOperationLoc[ 0 ] - 2 ) == ')' ) {
                    // Returns -1 for a bare parenthesised group, or the start of the letters and
                    // digits naming a function, as in "sin(30)".
                    int paraFnOrNew = isParseOperandsParenthesisFunctionOrNew( strO, intOperationLoc[ 0 ] - 2 );
                    if ( paraFnOrNew == -1 ) {
                        int intParaCount = 1;
                        for ( int i = intOperationLoc[ 0 ] - 3; i >= 0; i-- ) {
                            char chrCH = strO.charAt( i );
                            if ( chrCH == '(' ) {
                                intParaCount--;
                                if ( intParaCount == 0 ) {
                                    path.addElement( new Integer( operandsResults.size() ) );
                                    hashFactorials.put( new OperandsPath( path ), new Boolean( true ) );
                                    // Parses the group's inside under this operand's path, so its
                                    // own operands get keys one level deeper.
                                    Vector vTemp = parseOperandsParenthesis( strO.substring( i + 1, intOperationLoc[ 0 ] - 2 ), hashFactorials, path );
                                    path.removeElementAt( path.size() - 1 );
                                    operandsResults.addElement( vTemp );
                                    operandsResults.addElement( strContainer.getStr() );
                                    break;
                                }
                            } else if ( chrCH == ')' ) {
                                intParaCount++;
                            }
                        }
                    } else {
                        path.addElement( new Integer( operandsResults.size() ) );
                        hashFactorials.put( new OperandsPath( path ), new Boolean( true ) );
                        path.removeElementAt( path.size() - 1 );
                        operandsResults.addElement( strO.substring(
                            paraFnOrNew, intOperationLoc[ 0 ] ) );
                        operandsResults.addElement( strContainer.getStr() );
                    }
                } else {
                    // Searches left from just before the '!'. In "3!+1" nothing is found, so the
                    // operand is "3", taken from the string start.
                    int[] intPrevOpPos = intOperatorPrevious( strO, intOperationLoc[ 0 ] - 2 );
                    if ( intPrevOpPos[ 0 ] == - 1 ) {
                        path.addElement( new Integer( operandsResults.size() ) );
                        hashFactorials.put( new OperandsPath( path ), new Boolean( true ) );
                        operandsResults.addElement( strO.substring( 0, intOperationLoc[ 0 ] - 1 ) );
                        path.removeElementAt( path.size() - 1 );
                        operandsResults.addElement( strContainer.getStr() );
                    } else {
                        path.addElement( new Integer( operandsResults.size() ) );
                        hashFactorials.put( new OperandsPath( path ), new Boolean( true ) );
                        // The operand starts right after the previous operator, at its location
                        // plus its length.
                        operandsResults.addElement( strO.substring( intPrevOpPos[ 0 ] + intPrevOpPos[ 1 ], intOperationLoc[ 0 ] - 1 ) );
                        path.removeElementAt( path.size() - 1 );
                        operandsResults.addElement( strContainer.getStr() );
                    }
                }
            } else if ( strO.charAt( intOperationLoc[ 0 ] - 1 ) == ')' ) {
                // Same cases without a factorial: a bare group becomes a nested Vector, and a
                // function call stays one string from its name up to the operator.
                int paraFnOrNew = isParseOperandsParenthesisFunctionOrNew( strO, intOperationLoc[ 0 ] - 1 );
                if ( paraFnOrNew == -1 ) {
                    int intParaCount = 1;
                    for ( int i = intOperationLoc[ 0 ] - 2; i >= 0; i-- ) {
                        char chrCH = strO.charAt( i );
                        if ( chrCH == '(' ) {
                            intParaCount--;
                            if ( intParaCount == 0 ) {
                                path.addElement( new Integer( operandsResults.size() ) );
                                hashFactorials.put( new OperandsPath( path ), new Boolean( false ) );
                                Vector vTemp = parseOperandsParenthesis( strO.substring( i + 1, intOperationLoc[ 0 ] - 1 ), hashFactorials, path );
                                path.removeElementAt( path.size() - 1 );
                                operandsResults.addElement( vTemp );
                                operandsResults.addElement( strContainer.getStr() );
                                break;
                            }
                        } else if ( chrCH == ')' ) {
                            intParaCount++;
                        }
                    }
                } else {
                    path.addElement( new Integer( operandsResults.size() ) );
                    hashFactorials.put( new OperandsPath( path ), new Boolean( false ) );
                    path.removeElementAt( path.size() - 1 );
                    operandsResults.addElement( strO.substring( paraFnOrNew, intOperationLoc[ 0 ] ) );
                    operandsResults.addElement( strContainer.getStr() );
                }
            } else {
                // Plain operand such as a number, a name or a negative number. In "2*-3+1" the '+'
                // at 4 finds '*' at 1 as the previous operator, since the '-' at 2 is a sign, so
                // the operand is "-3".
                int[] intPrevOpPos = intOperatorPrevious( strO, intOperationLoc[ 0 ] - 1 );
                if ( intPrevOpPos[ 0 ] == - 1 ) {
                    path.addElement( new Integer( operandsResults.size() ) );
                    hashFactorials.put( new OperandsPath( path ), new Boolean( false ) );
                    operandsResults.addElement( strO.substring( 0, intOperationLoc[ 0 ] ) );
                    path.removeElementAt( path.size() - 1 );
                    operandsResults.addElement( strContainer.getStr() );
                } else {
                    path.addElement( new Integer( operandsResults.size() ) );
                    hashFactorials.put( new OperandsPath( path ), new Boolean( false ) );
                    operandsResults.addElement( strO.substring( intPrevOpPos[ 0 ] + intPrevOpPos[ 1 ], intOperationLoc[ 0 ] ) );
                    path.removeElementAt( path.size() - 1 );
                    operandsResults.addElement( strContainer.getStr() );
                }
            }
            // The next search starts past this operator, so it is not found again.
            intOperationStartLocation = intOperationLoc[ 0 ] + strContainer.getStr().length();
        } while ( true );
        return operandsResults;
    }
    
    /**
     * Finds the leftmost operator at or after intOffset that is outside all parentheses. It
     * returns {location, length}, or {-1, 0} when there is none, and puts the operator text in
     * strContainer. Each of the six operators is searched separately and the lowest location wins.
     * A '-' that isNegativeMinus calls a sign is skipped, so in "4^-2" the operator found is '^'
     * at 1.
     */
    public static int[] intOperatorNext( String strO, int intOffset, StringContainer strContainer ) throws Exception {
        //Returns the leftmost operator location and its length.
        int[] intOperationLoc = new int[ 2 ];
        intOperationLoc[ 0 ] = -1;
        String[] strOperations = new String[] { "+", "-", "*", "/", "%", "^" };
        int[] intOperationStartLocation = new int[] {
            intOffset, intOffset, intOffset, intOffset, intOffset, intOffset };
        if ( intOffset >= strO.length() ) {
            return intOperationLoc;
        }
        int intLowestLocation = Integer.MAX_VALUE;
        int intCardinalOfLowestLocation = -1;
        int intLastMinusLocation = -1;
        for ( int i = 0; i < strOperations.length; i++ ) {
            boolean blnFoundNegativeMinus = false;
            if ( !strOperations[ i ].equals( "-" ) ) {
                do {
                    int intLocation = strO.indexOf( strOperations[ i ],
                        intOperationStartLocation[ i ] );
                    if ( intLocation == -1 ) {
                        break;
                    }
                    intOperationStartLocation[ i ] = intLocation + 1;
                    //Verify I'm not in parenthesis
                    int intParaCount = 0;
                    int intBrackCount = 0;
                    // Depth is counted from the start of the whole string, not from intOffset, so
                    // top level means outside every parenthesis of strO; square brackets are
                    // counted the same way.
                    for ( int p = 0; p < intLocation; p++ ) {
                        if ( strO.charAt( p ) == '(' ) {
                            intParaCount++;
                        } else if ( strO.charAt( p ) == ')' ) {
                            intParaCount--;
                        }
                        if ( strO.charAt( p ) == '[' ) {
                            intBrackCount++;
                        } else if ( strO.charAt( p ) == ']' ) {
                            intBrackCount--;
                        }
                    }
                    // Only the first top-level occurrence of each operator matters, since later
                    // ones lie further right; an occurrence inside parentheses moves the search
                    // one past it and tries again.
                    if ( ( intParaCount == 0 ) && ( intBrackCount == 0 ) ) {
                        //Store Lowest Cardinal Location
                        if ( intLocation < intLowestLocation ) {
                            intLowestLocation = intLocation;
                            intCardinalOfLowestLocation = strOperations[ i ].length();
                            strContainer.setStr( strOperations[ i ] );
                        }
                        break;
                    }
                } while ( true );
            } else {
                // The minus is searched one occurrence at a time: an occurrence that is a sign or
                // inside parentheses is recorded in intLastMinusLocation, and i-- repeats this
                // iteration from just past it.
                int intOperatorLocStart = intOffset;
                if ( intLastMinusLocation != -1 ) {
                    intOperatorLocStart = intLastMinusLocation + 1;
                }
                int intLocation = strO.indexOf( strOperations[ i ], intOperatorLocStart );
                if ( intLocation == -1 ) {
                    continue;
                }
                int intParaCount = 0;
                int intBrackCount = 0;
                for ( int p = 0; p < intLocation; p++ ) {
                    if ( strO.charAt( p ) == '(' ) {
                        intParaCount++;
                    } else if ( strO.charAt( p ) == ')' ) {
                        intParaCount--;
                    }
                    if ( strO.charAt( p ) == '[' ) {
                        intBrackCount++;
                    } else if ( strO.charAt( p ) == ']' ) {
                        intBrackCount--;
                    }
                }
                // A top-level minus that is not left of the best location so far ends the minus
                // search, since any later one lies further right.
                if ( ( intParaCount == 0 ) && ( intBrackCount == 0 ) ) {
                    if ( intLocation < intLowestLocation ) {
                        blnFoundNegativeMinus = isNegativeMinus( strO, intLocation );
                        if ( blnFoundNegativeMinus ) {
                            intLastMinusLocation = intLocation;
                            i--;
                        } else if ( !blnFoundNegativeMinus ) {
                            intLowestLocation = intLocation;
                            intCardinalOfLowestLocation = strOperations[ i ].length();
                            strContainer.setStr( strOperations[ i ] );
                        }
                        continue;
                    }
                } else {
                    intLastMinusLocation = intLocation;
                    i--;
                    continue;
                }
            }
        }
        //Assume what we've found is correct.
        if ( intLowestLocation != Integer.MAX_VALUE ) {
            intOperationLoc[ 0 ] = intLowestLocation;
            intOperationLoc[ 1 ] = intCardinalOfLowestLocation;
        }
        return intOperationLoc;
    }
    
    /**
     * Mirror of intOperatorNext: finds the rightmost top-level operator at or before intOffset,
     * skipping minus signs, and returns {location, length} or {-1, 0}. In "2*-3" searched from 3,
     * the '-' at 2 is a sign, so '*' at 1 is returned.
     */
    public static int[] intOperatorPrevious( String strO, int intOffset ) throws Exception {
        //Returns the rightmost operator location at or before intOffset and its length.
        int[] intOperationLoc = new int[ 2 ];
        intOperationLoc[ 0 ] = -1;
        String[] strOperations = new String[] { "+", "-", "*", "/", "%", "^" };
        int[] intOperationStartLocation = new int[] {
            intOffset, intOffset, intOffset, intOffset, intOffset, intOffset };
        if ( intOffset < 0 ) {
            return intOperationLoc;
        }
        int intHighestLocation = Integer.MIN_VALUE;
        int intCardinalOfHighestLocation = -1;
        int intLastMinusLocation = -1;
        for ( int i = 0; i < strOperations.length; i++ ) {
            if ( !strOperations[ i ].equals( "-" ) ) {
                do {
                    int intLocation = strO.lastIndexOf( strOperations[ i ],
                        intOperationStartLocation[ i ] );
                    if ( intLocation == -1 ) {
                        break;
                    }
                    // lastIndexOf searches backwards from the given index, so moving the start one
                    // left of each occurrence inside parentheses walks toward the string start; a
                    // start below 0 finds nothing.
                    intOperationStartLocation[ i ] = intLocation - 1;
                    int intParaCount = 0;
                    int intBrackCount = 0;
                    for ( int p = 0; p < intLocation; p++ ) {
                        if ( strO.charAt( p ) == '(' ) {
                            intParaCount++;
                        } else if ( strO.charAt( p ) == ')' ) {
                            intParaCount--;
                        }
                        if ( strO.charAt( p ) == '[' ) {
                            intBrackCount++;
                        } else if ( strO.charAt( p ) == ']' ) {
                            intBrackCount--;
                        }
                    }
                    if ( ( intParaCount == 0 ) && ( intBrackCount == 0 ) ) {
                        if ( intLocation > intHighestLocation ) {
                            intHighestLocation = intLocation;
                            intCardinalOfHighestLocation = strOperations[ i ].length();
                        }
                        break;
                    }
                } while ( true );
            } else {
                int intOperatorLocStart = intOffset;
                if ( intLastMinusLocation != -1 ) {
                    // After a sign or a parenthesised minus, the next search starts one to its
                    // left.
                    intOperatorLocStart = intLastMinusLocation - 1;
                }
                int intLocation = strO.lastIndexOf( strOperations[ i ], intOperatorLocStart );
                if ( intLocation == -1 ) {
                    continue;
                }
                int intParaCount = 0;
                int intBrackCount = 0;
                for ( int p = 0; p < intLocation; p++ ) {
                    if ( strO.charAt( p ) == '(' ) {
                        intParaCount++;
                    } else if ( strO.charAt( p ) == ')' ) {
                        intParaCount--;
                    }
                    if ( strO.charAt( p ) == '[' ) {
                        intBrackCount++;
                    } else if ( strO.charAt( p ) == ']' ) {
                        intBrackCount--;
                    }
                }
                if ( ( intParaCount == 0 ) && ( intBrackCount == 0 ) ) {
                    if ( intLocation > intHighestLocation ) {
                        boolean blnFoundNegativeMinus = isNegativeMinus( strO, intLocation );
                        if ( blnFoundNegativeMinus ) {
                            intLastMinusLocation = intLocation;
                            i--;
                        } else if ( !blnFoundNegativeMinus ) {
                            intHighestLocation = intLocation;
                            intCardinalOfHighestLocation = strOperations[ i ].length();
                        }
                        continue;
                    }
                } else {
                    intLastMinusLocation = intLocation;
                    i--;
                    continue;
                }
            }
        }
        //Assume what we've found is correct.
        if ( intHighestLocation != Integer.MIN_VALUE ) {
            intOperationLoc[ 0 ] = intHighestLocation;
            intOperationLoc[ 1 ] = intCardinalOfHighestLocation;
        }
        return intOperationLoc;
    }
    
    /**
     * A minus is a sign, not a subtraction, when it is the first character, follows '(', or
     * directly follows one of + * / % ^. Parentheses do not affect this test.
     */
    public static boolean isNegativeMinus( String strO, int intMinusLocation ) {
        //Assume a minus sign in strO[ intMinusLocation ].
        String strOperations[] = new String[] { "+", "*", "/", "%", "^" };
        //Check for "-" as first character.
        if ( intMinusLocation == 0 ) {
            return true;
        }
        //Check for "(" in front of this minus sign.
        if ( strO.charAt( intMinusLocation - 1 ) == '(' ) {
            return true;
        }
        //Check for any other operation in front of this minus sign, followed
        //  by no other numbers, parenthesis, or operations.
        int intHighestLocation = -1;
        int intCardinalOfHighestLocation = -1;
        for ( int i = 0; i < strOperations.length; i++ ) {
            int intLocation = strO.lastIndexOf( strOperations[ i ], intMinusLocation );
            if ( intLocation == -1 ) {
                continue;
            }
            if ( intLocation > intHighestLocation ) {
                intHighestLocation = intLocation;
                intCardinalOfHighestLocation = strOperations[ i ].length();
            }
        }
        // For "4^-2" at index 2, '^' lies at 1 and 1 + 1 = 2, so it is a sign. For "3-2" at index
        // 1 no other operator exists, and -1 + -1 = -2 never equals a valid index.
        if ( intHighestLocation + intCardinalOfHighestLocation == intMinusLocation ) {
            return true;
        }
        return false;
    }
    
    /**
     * Given the index of a ')', finds its matching '(' by counting depth backwards; that '(' must
     * exist. It returns -1 if nothing, or a character other than a letter or digit, precedes the
     * '('. Otherwise it returns where the preceding run of letters and digits begins. In
     * "2+sin(30)", with ')' at 8, the '(' is at 5 and "sin" starts at 2. Digits belong to the run,
     * so names such as log10 and atan2 stay whole.
     */
    public static int isParseOperandsParenthesisFunctionOrNew( String strO, int intRightParenthesisLocation ) throws Exception {
        //Start where I know is a right parenthesis and back up until I
        //  find the matching left parenthesis.
        char chrCH;
        int intStringPos = intRightParenthesisLocation -1;
        int intParaCount = 1;
        do {
            chrCH = strO.charAt( intStringPos );
            if ( chrCH == '(' ) {
                intParaCount--;
                if ( intParaCount == 0 ) {
                    intStringPos--;
                    // A bare group, as in "2*(1+3)", where '*' precedes the '('.
                    if ( ( intStringPos < 0 ) ||
                    ( ( !Character.isLetter( strO.charAt( intStringPos ) ) )
                    && ( !Character.isDigit( strO.charAt( intStringPos ) ) ) ) ) {
                        return -1;
                    }
                    intStringPos--;
                    do {
                        if ( intStringPos < 0 ) {
                            break;
                        }
                        chrCH = strO.charAt( intStringPos );
                        if ( ( !Character.isLetter( chrCH ) ) && ( !Character.isDigit( chrCH ) ) ) {
                            break;
                        }
                        intStringPos--;
                    } while ( true );
                    // The loop stops one left of the name, or at -1, so stepping right gives the
                    // name's first index.
                    intStringPos++;
                    return intStringPos;
                }
            } else if ( chrCH == ')' ) {
                intParaCount++;
            }
            intStringPos--;
        } while ( true );
    }
    
    /**
     * Removes leading and trailing ' ' characters only; other whitespace stays. Empty or all-space
     * text gives "". For "  1+2 ", the first loop leaves "1+2 ", the second stops at index 2, and
     * the result is "1+2".
     */
    public static String trimString( String strO ) throws Exception {
        while ( true ) {
            if ( strO.length() == 0 ) {
                break;
            }
            if ( strO.charAt( 0 ) == ' ' ) {
                strO = strO.substring( 1 );
            } else {
                break;
            }
        }
        int intLastByte = strO.length() - 1;
        while ( true ) {
            if ( intLastByte < 0 ) {
                break;
            }
            if ( strO.charAt( intLastByte ) == ' ' ) {
                intLastByte--;
            } else {
                break;
            }
        }
        // Reached when the first loop emptied the string.
        if ( intLastByte == -1 ) {
            return "";
        } else {
            strO = strO.substring( 0, intLastByte + 1 );
            return strO;
        }
    }
}
