/*
 * Holds the string keys and defaults shared across the search web client: request parameter names,
 * session attribute keys, resource property suffixes and search URL templates.
 */
package com.ralnoro.dmv.search.vendor.dmv.util;

/**
 * This class is used to share common strings used throughout the application.
 * 
 */

public class Const
{
   //resources.properties related constants
   public static final String ICON_SUFFIX = "ICON";
   /**
    * Suffixes joined to a provider id to form keys in resource properties. LoginController looks
    * up each provider's icon path with PROVIDER_ICON_SUFFIX.
    */
   public static final String PROVIDER_ICON_SUFFIX = "PROVIDERICON";
   public static final String PROVIDER_SUMMARY_SUFFIX_SINGULAR = "SUMMARYPHRASE_SINGULAR";
   public static final String PROVIDER_SUMMARY_SUFFIX_PLURAL = "SUMMARYPHRASE_PLURAL";

   //request parameters using within the app
   public static final String SOURCE_URL_PARAMETER = "src_url";
   public static final String AUTH_CHECK_PARAMETER = "authcheck";
   public static final String QUERY_PARAMETER = "q";
   public static final String SEARCH_PROVIDERS_URL_PARAMETER = "providers";
   public static final String LOGIN_FAILURE_PARAMETER = "fail";
   public static final String REDIRECT_PARAMETER = "redirect";
   public static final String FORM_SUCCESS_DEST_PARAMETER = "successDest";
   
   //session keys
   public static final String PROVIDER_AUTHENTICATION_ERRORS_KEY = "UNAUTHENTICATED_SEARCH_PROVIDERS";
   public static final String SAVED_REQUEST_SESSION_KEY = "SPRING_SECURITY_SAVED_REQUEST";
   
   /**
    * Both templates are built from QUERY_PARAMETER, so they read q={searchTerms} for OpenSearch
    * and q=%s for Chrome. Renaming the parameter changes both templates.
    */
   public static final String OPEN_SEARCH_PARAM = QUERY_PARAMETER + "={searchTerms}";
   public static final String CHROME_SEARCH_PARAM = QUERY_PARAMETER + "=%s";
   
   public static final String SEARCH_USER_ROLE = "SEARCH_USER_ROLE";
   public static final int DEFAULT_MAX_SEARCH_LENGTH = 255;
}
