package results;

import api.Result;

/** Something that yields an API result. */
public abstract class ResultSource {
    public abstract Result getResult();
}
