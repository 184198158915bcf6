package mod.loader.hook;

public final class ResumeTokens {

    /**
     * One shared instance, created once when the class is loaded.
     */
    public static final AngleTag resumeToken = new AngleTag("RESUME_TOKEN");
}
