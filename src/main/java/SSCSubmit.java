/**
 * Synchronizes the score table with the score service and saves it.
 */
final class SSCSubmit extends Thread {

    private ScoreCanvas table;

    SSCSubmit(ScoreCanvas table) {
        this.table = table;
    }

    public void run() {
        if (ScoreCanvas.submitClass(table) == -1) {
            ScoreCanvas.setStateOf(table, 6);
        } else {
            table.saveRecords();
            ScoreCanvas.setStateOf(table, 2);
        }
        table.refresh();
    }
}
