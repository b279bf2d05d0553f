package ch.glue.localsigner.cantonal.seal;

import ch.glue.localsigner.cantonal.seal.exception.ValidationException;

/**
 * One check that a plugin offers. The outcome comes back as a Result, while problems that stop the
 * check from running are thrown as ValidationException.
 */
public interface Validator {

    /**
     * Runs a validation for this validator. If this validator fails this should throw a {@link ValidationException}. 
     * 
     * @param document to validate
     * @return a {@link Result} for further processing in the client 
     * @throws ValidationException when an error occurs during the validation 
     */
    public Result validate(byte[] document) throws ValidationException;

    /**
     * This class is used to store the data for this validators result.
     */
	public static class Result {
		
		/**
		 * Both fields are public and mutable, so they can be changed directly as well as read
		 * through the getters.
		 */
		public String i18nMessage; // key to message which should be shown to the confirmer
		public TYPE type; // whether or not this operation succeeded


		public enum TYPE {

			SUCCESS, // everything played fine
			QUESTION, // any concept which requires a user confirmation
			ERROR // validation failed for some reason

		}

		/**
		 * simple constructor.
		 * 
		 * @param i18nMessage key to message which should be shown to the confirmer
		 * @param type whether or not this operation succeeded
		 */
		public Result(String i18nMessage, TYPE type) {
			this.i18nMessage = i18nMessage;
			this.type = type;
		}

		public String getI18nMessage() {
			return i18nMessage;
		}

		public TYPE getType() {
			return type;
		}

		/**
		 * The type is never null-checked. A Result built with a null type throws
		 * NullPointerException from all three of these checks.
		 */
		public boolean isSuccess() {
			return type.equals(Validator.Result.TYPE.SUCCESS);
		}

		public boolean isQuestion() {
			return type.equals(Validator.Result.TYPE.QUESTION);
		}

		public boolean isError() {
			return type.equals(Validator.Result.TYPE.ERROR);
		}
		
	}

}
