/*
 * Mutable holder of three int fields and a float price, all starting at zero.
 */
package com.zalrolix.repository;

public class PrintPriceEntry
{
    public int min = 0;
    public int max = 0;
    public int free = 0;
    public float price = 0.0f;
}
