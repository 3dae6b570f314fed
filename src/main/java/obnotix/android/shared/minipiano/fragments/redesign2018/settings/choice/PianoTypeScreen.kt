/*
 * Builds a dark screen for picking a piano layout: a two-column grid whose first row holds a
 * header with the checked choice's title, followed by one bordered card per choice. Each card
 * shows a title, a circular selection marker and a Glide image whose model is the choice's layout
 * type, replaced by placeholder text in inspection mode. The screen keeps no selection state: the
 * caller passes the checked choice and gets taps through onItemSelected, so the marker moves only
 * when the caller recomposes with a new choiceChecked. ObnotixTheme builds a dark Material colour
 * set from app colour resources.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.choice

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Colors
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

import obnotix.android.keychord.R
import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity.PianoLayoutType

/**
 * A card shows as selected when choiceChecked == choice, so every entry equal to choiceChecked is
 * marked.
 */
@Composable
internal fun PianoTypeScreen(
    choices: List<PianoTypeChoice>,
    choiceChecked: PianoTypeChoice,
    onItemSelected: (PianoTypeChoice) -> Unit
) {

    Box(
        Modifier
            .background(Color.Black)
            .padding(horizontal = 16.dp)
            .padding(vertical = 4.dp)) {
        // If choiceChecked is not in choices, indexOf gives -1 and the grid opens at index 0, the
        // header. The index is only read when the state is first remembered, so a later change of
        // choiceChecked does not scroll.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.testTag("grid"),
            // +1 accounts for the header item at the top of the grid
            state = rememberLazyGridState(choices.indexOf(choiceChecked) + 1),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Spanning maxCurrentLineSpan makes the header fill both columns on its own row, so
            // the choices start at item index 1.
            item(span = {
                GridItemSpan(this.maxCurrentLineSpan)
            }) {
                // The header title comes from choiceChecked, so it is shown even when that choice
                // is not in the list.
                PianoTypeMainHeader(title = choiceChecked.title)
            }

            // Each card's lambda captures its own choice and hands it to the caller; nothing is
            // changed here.
            items(choices) { choice ->
                PianoTypeItem(
                    title = choice.title,
                    pianoType = choice.pianoType,
                    onClick = { onItemSelected(choice) },
                    selected = choiceChecked == choice
                )
            }
        }
    }

}

/**
 * Both primary colours use the orange resource and both secondary colours use the darker orange,
 * with black backgrounds, white content colours and isLight false, so Material components inside
 * draw in dark mode.
 */
@Composable
internal fun ObnotixTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = Colors(
            primary = colorResource(id = R.color.obnotix_orange),
            primaryVariant = colorResource(id = R.color.obnotix_orange),
            secondary = colorResource(id = R.color.obnotix_orange_darker),
            secondaryVariant = colorResource(id = R.color.obnotix_orange_darker),
            background = Color.Black,
            surface = Color.Black,
            error = Color.Red,
            onPrimary = Color.White,
            onSecondary = Color.White,
            onBackground = Color.White,
            onSurface = Color.White,
            onError = Color.White,
            isLight = false
        ),
        content = content
    )

}

/**
 * Stacks an uppercased label from the current string resource, in half-transparent bold white,
 * above the title in larger white text.
 */
@Composable
fun PianoTypeMainHeader(modifier: Modifier = Modifier, title: String) {
    Column(modifier.padding(horizontal = 16.dp)) {
        Text(
            text = stringResource(id = R.string.current).uppercase(),
            color = Color(0x80FFFFFF),
            style = TextStyle(fontWeight = FontWeight.Bold, fontSize = 14.sp)
        )
        Text(
            text = title,
            color = Color.White,
            style = TextStyle(fontSize = 20.sp)
        )
    }

}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PianoTypeItem(
    modifier: Modifier = Modifier,
    title: String,
    pianoType: PianoLayoutType? = null,
    onClick: () -> Unit,
    selected: Boolean,
) {
    // The fixed 300dp height keeps every card the same size whatever the title length, and
    // clickable makes the whole card the tap target.
    Column(
        modifier
            .fillMaxWidth()
            .height(300.dp)
            .border(1.dp, colorResource(id = R.color.border_color), RoundedCornerShape(2.dp))
            .clickable(onClick = onClick)
    ) {
        // IntrinsicSize.Min sizes this block to its content, so the Row's weight resolves to the
        // text height instead of filling the card.
        Column(Modifier.height(IntrinsicSize.Min)) {
            Row(
                Modifier
                    .weight(1f)
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the title the remaining width, so long titles wrap and the
                // marker stays at the end.
                Text(
                    modifier = Modifier.weight(1f),
                    text = title,
                    color = Color.White,
                    style = TextStyle(fontSize = 20.sp)
                )
                RoundedSelectionBox(
                    modifier = Modifier.padding(start = 16.dp),
                    selected = selected
                )
            }
            // The padding is applied before the background, so the divider line is inset 1dp on
            // each side and stays inside the 1dp card border.
            Spacer(
                Modifier
                    .height(1.dp)
                    .padding(horizontal = 1.dp)
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.border_color))
            )
        }
        // Fills the card height left below the title block and divider, centring the preview.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Inspection mode is true in tooling previews, where the image is not loaded.
            if (LocalInspectionMode.current) {
                Text(
                    text = "Preview Not Available",
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
            } else {
                // The layout type itself is the Glide model; pianoType defaults to null when a
                // caller omits it.
                GlideImage(
                    model = pianoType,
                    contentDescription = "Piano Type Preview",
                    modifier = Modifier.padding(16.dp)
                )
            }
        }
    }
}

/**
 * Both states are 24dp circles, so toggling selection does not shift the title beside it.
 */
@Composable
fun RoundedSelectionBox(modifier: Modifier = Modifier, selected: Boolean) {
    if (selected) {
        // Clipping before the background makes the orange fill circular.
        Box(
            modifier
                .clip(CircleShape)
                .size(24.dp)
                .background(colorResource(id = R.color.obnotix_orange)), contentAlignment = Alignment.Center
        ) {
            // The 16dp check sits centred in the 24dp circle, leaving a 4dp margin on each side.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = "",
                Modifier.size(16.dp),
                tint = Color.Black
            )
        }
    } else {
        // An unselected choice is an empty ring drawn only by its 2dp circular border.
        Box(
            modifier
                .size(24.dp)
                .border(2.dp, colorResource(id = R.color.border_color), CircleShape)
        )
    }
}
