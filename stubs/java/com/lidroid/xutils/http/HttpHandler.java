// Stands in for xUtils 2's HttpHandler (com.lidroid.xutils): the handle HttpUtils returns for a request.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
