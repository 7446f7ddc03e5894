/*
 * Holds a question and its answer as strings. The id can be set but cannot be read back through
 * this class.
 */
package council.belfast.app.mobileWorker.pojos;

/** One question of a report's questionnaire and its answer. */
public class QueAns {

	private String qa_id;
	private String question;
	private String answer;

	public void setQa_id(String qa_id) {
		this.qa_id = qa_id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
