// Stand-in for Brigadier's CommandSyntaxException (not served here): the error a parser throws for
// text that does not parse.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
