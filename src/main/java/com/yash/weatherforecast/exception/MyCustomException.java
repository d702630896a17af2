package com.yash.weatherforecast.exception;

/**
 * Class is representing the user defined exception
 */
public class MyCustomException extends Exception {

}
