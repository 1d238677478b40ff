package hello.wobot.ticketing.pojoClasses;

/**
 * One queued action of table_actions: its row id and its JSON.
 */
public class ActionRequestData {
    private int id;
    private String data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
