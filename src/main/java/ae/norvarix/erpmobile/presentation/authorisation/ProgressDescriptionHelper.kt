/*
 * Picks a loading-screen caption at random from a fixed list of short joke status phrases in
 * English and Russian. The constant list is the only state, and it is shared by every call.
 */
package ae.norvarix.erpmobile.presentation.authorisation

import java.util.Random

object ProgressDescriptionHelper {

    private val descriptionMessages = arrayOf(
        "Stealing Your Nude photos",

        "Leaking Memory",
        "Testing Processor",
        "Overflowing Stack",
        "Benching Network",

        "Virus installing",
        "↑ ↑ ↓ ↓ ← → ← → B A",
        "Battery draining",
        "Mining Bitcoins",
        "Battling Robots",

        "Checking Warehouses",
        "Checking Whorehouses",
        "Гуглим кто самый древний из арахнидов",

        "Ждём пока Федот захуярит метод",
        "Ждем дизайн от Прохора",
        "Ждем пока Савва скинет нам методы по Fuel Rates",
        "Сжимаем кулачки\n(чтобы всё работало)",
        "Отдыхаем - перерыв",
        "Отправляем PrivacyPolicy в Google",
        "Слушаем Якова",
        "Читаем цитаты Геродота"
    )

    fun getRandomDescription(): String {
        // nextInt(size) yields an index from 0 to size − 1, so with the 21 entries here any index
        // from 0 to 20 can come back. One entry holds a line break and shows on two lines.
        return descriptionMessages[Random().nextInt(descriptionMessages.size)]
    }

}
