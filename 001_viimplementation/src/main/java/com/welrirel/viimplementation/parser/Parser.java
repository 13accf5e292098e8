package com.welrirel.viimplementation.parser;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 
 * The Parser class provides methods to split the entered command string
 * into counter, operation, modifier, range, register ...
 * 
 *
 */
public class Parser
{
    /**
     * Enter is part of some commands (e.g. "z" + Enter), and it ends ex commands.
     */
    private static final String ENTER = String.valueOf('\n');

    // all special commands need a second keypress
    private static final String specialCommands[] =
    {
        "r",
        "d'","d`","dt","dT","df","dF","d/",
        "y'","y`","yt","yT","yf","yF","y/",
        "c'","c`","ct","cT","cf","cF","c/",
        ">'",">`","<'","<`",
        "t","f","T","F","m","'","`","q","@"
    };
        
    // the allowed commands
    private static final String commands[] = 
    {
        "d","D",
        "dd",
        "c","S","cc","C",
        "y","Y","yy",
        "i","I","a","A","o","O","s",
        "v","V",
        "<CD>","<CU>","<CL>","<CR>","<SD>","<SU>",
        "h","j","k","l","H","L","M","0","|",
        "^","$","w","b","e","W","B","E","gg","G","*",
        "#","{","}","J","+","-","_","<",">","<<",">>",
        "~","gd","gu","gU","g~","guu","gUU","gI","gt","gT","x","X","p","P",
        "n","N",";",",",".","u","U","R",
        "ZZ","ZQ","zz","zt","zb","z.","z-","z+","z"+ENTER,"zo",
        "%"," ","==",ENTER
    };
    
    // the allowed modifiers
    private static final String modifiers[] = 
    {
        "0","^","$","w","b","e","d","E","W","B","h","j","k","l","G","gg",";",",","<CL>","<CR>","<CU>","<CD>","%","{","}"," ",
        "ib","ab","iw","aw","iW","aW","i(","a(","i\"","a\"","i{","a{","i[","a[",ENTER
    };
    
    /**
     * Checks if the command to check is valid in the sense it is in one of the selected arrays
     * @param cmdToCheck The command part to check
     * @return true if cmdToCheck is a valid command
     */
    private static boolean checkValidity( final String cmdToCheck )
    {
        // Accepts the text if it is a full or partial operation+modifier combination. "d" is
        // accepted while waiting for a motion, "dw" is complete, and "dq" is rejected.
        int cmdLength = cmdToCheck.length();
        
        // happens when a counter was directly typed
        if(cmdLength == 0)
        {
            return true;
        }

        for( int i = 0; i < specialCommands.length; ++i )
        {
            String verifyCommand = specialCommands[i];
            
            // is special character because next character will be checked
            if( verifyCommand.length() <= cmdLength && verifyCommand.startsWith( cmdToCheck.substring(0, verifyCommand.length() ) ) )
            {
                return true;
            }
        }
        
        // try to match cmdToCheck with all operation/modifier combinations
        for( int i = 0; i < commands.length; ++i )
        {
            for( int j = 0; j < modifiers.length; ++j )
            {
                String verifyCommand = (commands[i] + modifiers[j]);

                // simple commands
                if(verifyCommand.length() >= cmdLength )
                {
                    // cmdToCheck is a prefix of an operation/modifier combination
                    if( cmdToCheck.startsWith( verifyCommand.substring(0, cmdLength ) ))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Splits str in groups of digigts and characters that are not digits
     */
    private static List splitString( final String str )
    {
        // str must be non-empty, or charAt(0) throws; extractCounter checks for this. Example:
        // "2d3w" gives ["2", "d", "3", "w"].
        List strList = new LinkedList();
        
        // find out if the first character is a digit or not
        boolean mode = Character.isDigit(str.charAt(0));
        
        StringBuffer part = new StringBuffer();
        
        // iterate over input
        for( int i = 0; i < str.length(); ++i )
        {
            // for digits
            if( mode == true && Character.isDigit(str.charAt(i)) )
            {
                part.append(str.charAt(i));
            }
            // for non-digits
            else if( mode == false && !Character.isDigit(str.charAt(i)) )
            {
                part.append(str.charAt(i));
            }
            else
            {
                // change detected, new string part
                strList.add(part.toString());
                part = new StringBuffer();
                part.append(str.charAt(i));
                mode = !mode;
            }
            
        }
        strList.add(part.toString());
        return strList;
    }
    
    /**
     * extracts the counter from the command and returns the command without 
     * the counter
     * @param command The command to parse
     * @param pc The parsed command object to fill
     * @return The command without the counter
     */
    private static String extractCounter( final String command, final ParsedCommand pc )
    {
        // special case where only the counter is there, just return
        if(command.length() == 0) 
        {
            return "";
        }
            
        String result = "";
        int counter = 1;
        boolean useCounter = false;
        // Counters are multiplied together and the text parts are joined: "2d3w" gives counter 6
        // and "dw".
        List list = splitString( command );
        for( int i = 0; i < list.size(); ++i )
        {
            final String part = (String) list.get(i);
            
            // no digit, just add to result
            if( !Character.isDigit( part.charAt(0) ))
            {
                result += part;
            }
            else
            {
                // if this is the last counter and the command didn't match the
                // first part don't eat it as a counter
                if( list.size()-1 == i && part.equals("0") )
                {
                    // A last 0 can't begin a counter, so it is the motion to the line begin, as in
                    // "y0" or "2d0".
                    result += part;
                }
                else if( list.size()-1 == i )
                {
                    // a weird special case: if f,F,t,T...command has been detected, a
                    // counter can come last
                    for( int j = 0; j < specialCommands.length; ++j )
                    {
                        String verifyCommand = specialCommands[j];
                        
                        // is special character because next character will be checked
                        if( verifyCommand.length() <= result.length() && verifyCommand.startsWith( result.substring(0, verifyCommand.length() ) ) )
                        {
                            result += part;
                        }                    
                    }
                }
                else
                {
                    // Only digit groups that are not last are counters. A bare "0" is therefore
                    // never a counter, which is why parse handles "0" and "d0" itself.
                    counter *= Integer.parseInt(part);
                    useCounter = true;
                }
            }
        }
        
        pc.setCounter( counter );
        pc.setExplicitCounter( useCounter );
        return result;
    }
    
    /**
     * Extracts the register from the command and returns the command without 
     * the register declaration
     */
    private static String extractRegister( final String command, final ParsedCommand pc )
    {
        // Example: "\"ayy" sets register "<a>" and returns "yy". A lone quote returns "" so the
        // input is seen as incomplete. A counter may come first, as in "2\"ayy"; it stays in the
        // command.
        int start = 0;
        while( start < command.length() && Character.isDigit( command.charAt(start) ) )
        {
            start++;
        }
        if( command.startsWith("\"", start) )
        {
            if( command.length() == start+1 )
            {
                return command.substring(0, start);
            }
            pc.setRegister("<"+command.charAt(start+1)+">");
            return command.substring(0, start) + command.substring(start+2, command.length() );
        }
        return command;
    }
    
    private static String extractRange( final String c, final ParsedCommand pc )
    {
        // is the range a whole buffer?
        if( c.length() > 0 && c.charAt(0) == '%' )
        {
            pc.setRange("%");
            return c.substring(1);
        }
        
        // we have a range that has to be extracted, ranges are in the form 1,$ or 17,19
        int idx = c.indexOf(",");
        
        // A command that starts with a letter has no range, so a comma in it, as in "s/a,b/c/",
        // stays in the command.
        if( idx != -1 && !Character.isLetter( c.charAt(0) ) )
        {
            String start = c.substring( 0, idx );
            // Example: "1,$d" gives start "1" and end "$d". Digits and $+-. are part of the range,
            // so the range is "1,$" and "d" is returned.
            String end = c.substring( idx+1 ).trim();
            
            for( int i = 0; i < end.length(); ++i )
            {
                char chr = end.charAt(i);
                
                // determine the range: it starts with start
                // and ends with end MINUS the found cmd 
                if( chr == '\'' )
                {
                    // there was a mark typed so we have to eat the next character
                    pc.setRange(start+","+end.substring( 0, Math.min( i+2, end.length() ) ));
                    return end.substring( Math.min( i+2, end.length() ) ).trim();
                }
                else if( Character.isDigit(chr) || chr == '$' ||
                    chr == '+' || chr == '-' || chr == '.' )
                {
                    continue;
                }
                else
                {
                    pc.setRange(start+","+end.substring( 0, i ));
                    return end.substring( i ).trim();
                }
            }
            // If the text after the comma holds only range characters, e.g. "1,5", no range is set
            // and the input comes back unchanged.
            return c;
        }

        return c;
    }
    
    /**
     * Parses a command consisting of: counter, registers, operation and modifier
     * @param command The command to parse
     */
    public static ParsedCommand parse( String command )
    {
        ParsedCommand pc = new ParsedCommand();
        String c = command;
        
        // program commands shouldn't be touched at all
        if( c.equals("0") || c.startsWith("/") || c.startsWith("?") )
        {
            pc.setOperation( c );
        }
        // EX Mode commands
        else if( c.startsWith(":") )
        {
            if( c.endsWith(ENTER) )
            {
                // Strips the colon and the Enter, pulls off the range, then rebuilds the operation
                // as ":<rest>" + Enter. Example: ":1,$d\n" gives range "1,$" and operation ":d\n".
                c = c.substring(1, c.length()-1 ).trim();
                c = extractRange( c, pc ).trim();
                c = ":"+c+ENTER;
                pc.setOperation(c);
            }
            else
            {
                // An ex command is still being typed until Enter arrives; it is stored unparsed
                // with no range.
                pc.setOperation(c);
            }
        }
        // special case: A command of d followed by 0 has to be interpreted
        // as d followed by 0 and not a counter followed by the motion command
        else if( c.equals("d0") )
        {
            // Without this case, "d0" would lose its trailing 0 in extractCounter and become "d".
            // setModifier must come after setOperation.
            pc.setOperation("d");
            pc.setModifier("0");
        }
        else
        {
            // The register must come off before the counter, so "\"a2yy" yields register "<a>",
            // counter 2 and "yy".
            c = extractRegister( c, pc );
            
            String operation = extractCounter( c, pc );
    
            // check if the command is valid
            if( !checkValidity(operation) )
            {
                // null means invalid input. Incomplete but valid input returns a ParsedCommand
                // whose operation is only a prefix.
                return null;
            }
            pc.setOperation(operation);
        }    
        CommandProperties.setCommandProperties( pc );
        return pc;
    }
}
