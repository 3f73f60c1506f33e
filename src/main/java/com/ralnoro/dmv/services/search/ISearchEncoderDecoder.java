package com.ralnoro.dmv.services.search;

/**
 * Encodes the credentials handed to search providers; decode inverts encode.
 */
public interface ISearchEncoderDecoder {

    String encode(String string);

    String decode(String string);
}
