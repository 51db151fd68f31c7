// Stand-in for the licence library's callback interface (no package serves that library).
package com.a.a.a.a;

/**
 * The answer of a licence check: a() allowed, a(reason) refused (291 means "retry"),
 * b() an application error.
 */
public interface m {
    void a();

    void a(int reason);

    void b();
}
