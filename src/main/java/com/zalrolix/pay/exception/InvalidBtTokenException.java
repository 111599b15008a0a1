/*
 * Unchecked exception that carries only a message, handed to RuntimeException.
 */
package com.zalrolix.pay.exception;

public class InvalidBtTokenException extends RuntimeException {
    public InvalidBtTokenException(String message) {
        super(message);
    }
}
