package org.rennorex.data.api

import android.content.Context
import android.util.Log
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.rennorex.data.preferences.SessionManager
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Cliente API basado en Retrofit
 */
object ApiClient {
    
    // URL base del servidor
    private val BASE_URL = System.getProperty("rennorex.api.url", "https://streetapp.example/api/")
    
    /**
     * Null until initialize runs. Until then, requests go out without Authorization and a 401/403
     * clears nothing.
     */
    private var sessionManager: SessionManager? = null
    
    /**
     * Inicializar el cliente API con el contexto
     */
    fun initialize(context: Context) {
        sessionManager = SessionManager(context)
        Log.d("ApiClient", "API Base URL configurada: $BASE_URL")
    }
    
    // Interceptor de autenticación
    private val authInterceptor = Interceptor { chain ->
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
        
        // Agregar header de autorización si hay token disponible
        val requestUrl = originalRequest.url.toString()
        // This is a plain substring test on the whole URL, so any path or query containing these
        // texts is also sent without a token.
        if (!requestUrl.contains("auth/login") && !requestUrl.contains("auth/register")) {
            sessionManager?.getAuthorizationHeader()?.let { authHeader ->
                requestBuilder.addHeader("Authorization", authHeader)
            }
        }
        
        val response = chain.proceed(requestBuilder.build())
        
        // Manejar error de autenticación 401/403 - sesión expirada
        if (response.code == 401 || response.code == 403) {
            Log.w("ApiClient", "Token expirado o inválido (código ${response.code}), limpiando sesión")
            sessionManager?.logout()
        }
        
        response
    }
    
    // Logging interceptor
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        // Headers only: request and response bodies carry passwords and the login token.
        level = HttpLoggingInterceptor.Level.HEADERS
        // The auth interceptor runs first, so this one sees the added token. Redaction keeps the
        // token out of the logs.
        redactHeader("Authorization")
    }
    
    // OkHttpClient simple
    private val httpClient = OkHttpClient.Builder()
        .addInterceptor(authInterceptor)
        .addInterceptor(loggingInterceptor)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()
    
    // Retrofit
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    
    /**
     * API Service para acceder a los endpoints
     */
    val apiService: RennoRexApi = retrofit.create(RennoRexApi::class.java)
}
