// Stand-in for xUtils 2's RequestParams (com.lidroid.xutils.http; not served by any registry). The app
// only passes null for it, so it carries no parameters.
package com.lidroid.xutils.http;

public class RequestParams {
}
