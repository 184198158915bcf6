/*
 * Holds one shared coroutine Symbol constant named RESUME_TOKEN.
 */
package mod.loader.hook;

import kotlinx.coroutines.internal.Symbol;

public final class ResumeTokens {

    public static final Symbol resumeToken = new Symbol("RESUME_TOKEN");
}
